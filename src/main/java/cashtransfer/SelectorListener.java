package cashtransfer;

/** The owner of an AccountSelectorPanel (the panel hands it the chosen account). */
public interface SelectorListener {
}
