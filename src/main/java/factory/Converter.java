package factory;

/**
 * Makes a new object each time create is called.
 */
public interface Converter {
    Object create();
}
