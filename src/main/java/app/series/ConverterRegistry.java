/*
 * Maps the boxed number classes and Date to Converter instances, so that a Series can be created
 * for a given element class. It also offers a copy helper that turns a failing copy into a logged
 * null. The map is filled once, when the class initializes, and is only read after that.
 */
package app.series;

import android.util.Log;

import factory.Converter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConverterRegistry {
   public static final Converter shortConverter = new ObjectSortedFifoFactory();
   public static final Converter dateConverter = new ByteFifoFactory();
   public static final Map converters;
   public static final Converter intConverter = new ObjectFifoFactory();
   public static final Converter floatConverter = new DoubleFifoFactory();
   public static final Converter doubleConverter = new BufferFactory();
   public static final Converter longConverter = new ShortFifoFactory2();

   static {
      HashMap map = new HashMap();
      converters = map;
      map.put(Double.class, doubleConverter);
      converters.put(Float.class, floatConverter);
      converters.put(Integer.class, intConverter);
      converters.put(Short.class, shortConverter);
      converters.put(Long.class, longConverter);
      converters.put(Date.class, dateConverter);
   }

   /**
    * A null source, or any RuntimeException thrown by copy, is logged and gives null instead of
    * propagating.
    */
   public static Series cloneOf(Series source) {
      Object result = null;

      try {
         Series copy = source.copy();
         result = copy;
      } catch (RuntimeException e) {
         Log.e("Exception", null, e);
      }

      return (Series)result;
   }

   /**
    * Returns null for a class with no entry, such as String; HashMap matches Class keys exactly,
    * so a subclass of Date finds nothing.
    */
   public static Series createFor(Class type) {
      Converter converter = (Converter)((HashMap)converters).get(type);
      Series series;
      if(converter != null) {
         series = (Series)converter.create();
      } else {
         series = null;
      }

      return series;
   }
}
