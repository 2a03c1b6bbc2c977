/*
 * Resamples an index window of two data containers by handing their raw backing arrays to static
 * methods of a native resampler factory, together with outputData. The constructor fixes an
 * integer mode that selects how the X container is cast and read, while the Y container is always
 * read as a ShortArrayProvider. Each call first applies the inherited density test. Sparse windows
 * go straight to a plain call; dense ones get a concrete resampling mode, with Auto resolved from
 * the sortedness and selection flags, and are then dispatched on that mode's ordinal. An ordinal
 * with no matching case ends in an exception.
 */
package chart.resampling;

import com.scichart.data.model.Point2DSeries;
import com.scichart.data.numerics.pointresamplers.NativePointResamplerFactory;

import lombok.SneakyThrows;
import chart.scale.ResamplingMode;
import app.series.ByteFifo;
import app.series.DoubleArrayFifo;
import app.series.FifoList;
import app.series.FloatArrayAccess;
import app.series.IntArrayAccess;
import app.series.IntRange;
import app.series.LongArrayAccess;
import app.series.LongArrayFifo;
import app.series.ShortArrayProvider;

/**
 * Apart from the mode field, resample keeps no state between calls; everything else comes from its
 * arguments, so the containers passed in must match the type the mode expects.
 */
public class TypedResampler extends BasePointResampler {
   /**
    * Chooses the branch in resample: 0 byte X, 1 LongArrayFifo X, 2 double X, 3 float X, 4 int X,
    * 5 LongArrayAccess X, and any other value, 6 included, falls to the short X branch. It is
    * public and not final, so setting it after construction changes which casts later calls
    * perform.
    */
   public int mode;

   /**
    * The first argument is not read here; only resamplerType affects the instance, and the initial
    * assignment is always overwritten by the switch below.
    */
   public TypedResampler(final android.support.v4.media.SharedHelpers data, final int resamplerType) {
      this.mode = resamplerType;
      // types 1..6 are kept as they are, anything else falls back to 0
      switch (resamplerType) {
         case 1 :
            this.mode = 1;
            break;
         case 2 :
            this.mode = 2;
            break;
         case 3 :
            this.mode = 3;
            break;
         case 4 :
            this.mode = 4;
            break;
         case 5 :
            this.mode = 5;
            break;
         case 6 :
            this.mode = 6;
            break;
         default :
            // Because unknown types become 0, an out-of-range type such as 9 or -1 makes resample
            // treat the X container as a ByteFifo, not as the short container used for type 6.
            this.mode = 0;
            break;
      }
   }

   /**
    * Passes outputData, the backing arrays and the window from valueRange.min to valueRange.max to
    * one factory method. Preconditions: fifoX must be of the class the mode field selects, fifoY
    * must be a ShortArrayProvider, and both range bounds must be Integer objects; otherwise a cast
    * or unboxing exception is raised before any factory call. Lombok's SneakyThrows lets the
    * checked Exception from an unhandled ordinal escape although the method declares none.
    */
   @Override
   @SneakyThrows
   public void resample(final Point2DSeries outputData,
                        final FifoList fifoX,
                        final FifoList fifoY,
                        final ResamplingMode suppliedMode,
                        final IntRange valueRange,
                        final boolean isSortedData,
                        final boolean isAutoSelected,
                        final boolean forceMinMax,
                        final int chartWidth,
                        final double bufferScaleMin,
                        final double bufferScaleMax) {
      // All seven branches share one shape: cast, read the bounds, density test, optional Auto
      // resolution, ordinal dispatch. Only the container types, their array getters and the
      // factory method names differ, so a change to the selection logic has to be repeated in
      // every branch.
      switch (this.mode) {
         case 0 :
            // A ClassCastException here means the container does not match mode 0; nothing has
            // been passed to the factory yet at that point.
            final ByteFifo byteXArray = (ByteFifo) fifoX;
            final ShortArrayProvider byteYArray = (ShortArrayProvider) fifoY;
            // Unboxing a null bound throws NullPointerException; the bounds go to the factory
            // unchanged, so the window is not clamped or reordered here.
            final int byteBegin = (Integer) valueRange.min;
            final int byteEnd = (Integer) valueRange.max;
            // needsResampling is false for mode None or a sparse window. Example: min 0 and max
            // 999 give 1000 points; with chartWidth 200 the limit is 800, so the else branch runs,
            // while with chartWidth 250 the limit is 1000, 1000 is not greater, and the plain call
            // is made.
            if (!needsResampling(suppliedMode, valueRange, chartWidth)) {
               // Since needsResampling is false for None, a supplied None mode always ends here,
               // however many points the window holds; this call gets no chartWidth or scale
               // arguments.
               NativePointResamplerFactory.X1(outputData, byteXArray.getBytes(), byteYArray.getArray(), byteBegin, byteEnd, isSortedData);
            } else {
               ResamplingMode mode;
               // Auto is resolved only in this branch, once the window is dense: forceMinMax or
               // sorted data picks MinMax, otherwise isAutoSelected picks MinMaxWithUnevenSpacing,
               // otherwise None. For example, forceMinMax false, isSortedData false and
               // isAutoSelected true yield MinMaxWithUnevenSpacing.
               if (suppliedMode == ResamplingMode.Auto) {
                  if (forceMinMax || isSortedData) {
                     mode = ResamplingMode.MinMax;
                  } else if (isAutoSelected) {
                     mode = ResamplingMode.MinMaxWithUnevenSpacing;
                  } else {
                     mode = ResamplingMode.None;
                  }
               } else {
                  // An explicit mode is used as given; since a supplied None never reaches this
                  // branch and Auto is resolved above, the mode here is neither None nor Auto.
                  mode = suppliedMode;
               }
               // dispatched on the mode's ordinal
               switch (mode.ordinal()) {
                  // Ordinal 0 calls the same method as the plain path, again without chartWidth.
                  case 0 : {
                     NativePointResamplerFactory.X1(outputData, byteXArray.getBytes(), byteYArray.getArray(), byteBegin, byteEnd, isSortedData);
                     break;
                  }
                  // Ordinals 1 to 4 each pass chartWidth after the bounds. Which ordinal belongs
                  // to which ResamplingMode constant follows the enum's declaration order, so
                  // reordering that enum changes which factory method runs.
                  case 3 : {
                     NativePointResamplerFactory.a2(outputData, byteXArray.getBytes(), byteYArray.getArray(), byteBegin, byteEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 1 : {
                     NativePointResamplerFactory.Y1(outputData, byteXArray.getBytes(), byteYArray.getArray(), byteBegin, byteEnd, chartWidth, isSortedData);
                     break;
                  }
                  // Ordinal 7 is the only case that also forwards bufferScaleMin and
                  // bufferScaleMax, placed before chartWidth.
                  case 7 : {
                     NativePointResamplerFactory.Z1(outputData, byteXArray.getBytes(), byteYArray.getArray(), byteBegin, byteEnd, bufferScaleMin, bufferScaleMax, chartWidth, isSortedData);
                     break;
                  }
                  case 2 : {
                     NativePointResamplerFactory.c2(outputData, byteXArray.getBytes(), byteYArray.getArray(), byteBegin, byteEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 4 : {
                     NativePointResamplerFactory.b2(outputData, byteXArray.getBytes(), byteYArray.getArray(), byteBegin, byteEnd, chartWidth, isSortedData);
                     break;
                  }
                  // Ordinals 5, 6 and any above 7 land here; the message embeds the mode's string
                  // form, and the exception leaves the method through SneakyThrows.
                  default : {
                     throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[] { mode }));
                  }
               }
            }
            // Without this break, control would fall into the mode 1 branch and cast the byte
            // container as a LongArrayFifo.
            break;
         case 1 :
            // Mode 1 reads X through getLongArray; the same factory methods T, U, V, W, X and Y
            // are reached by mode 5 through a different accessor.
            final LongArrayFifo longXArray = (LongArrayFifo) fifoX;
            final ShortArrayProvider longYArray = (ShortArrayProvider) fifoY;
            final int longBegin = (Integer) valueRange.min;
            final int longEnd = (Integer) valueRange.max;
            if (!needsResampling(suppliedMode, valueRange, chartWidth)) {
               NativePointResamplerFactory.T(outputData, longXArray.getLongArray(), longYArray.getArray(), longBegin, longEnd, isSortedData);
            } else {
               ResamplingMode mode;
               if (suppliedMode == ResamplingMode.Auto) {
                  if (forceMinMax || isSortedData) {
                     mode = ResamplingMode.MinMax;
                  } else if (isAutoSelected) {
                     mode = ResamplingMode.MinMaxWithUnevenSpacing;
                  } else {
                     mode = ResamplingMode.None;
                  }
               } else {
                  mode = suppliedMode;
               }
               // dispatched on the mode's ordinal
               switch (mode.ordinal()) {
                  case 0 : {
                     NativePointResamplerFactory.T(outputData, longXArray.getLongArray(), longYArray.getArray(), longBegin, longEnd, isSortedData);
                     break;
                  }
                  case 3 : {
                     NativePointResamplerFactory.W(outputData, longXArray.getLongArray(), longYArray.getArray(), longBegin, longEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 1 : {
                     NativePointResamplerFactory.U(outputData, longXArray.getLongArray(), longYArray.getArray(), longBegin, longEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 7 : {
                     NativePointResamplerFactory.V(outputData, longXArray.getLongArray(), longYArray.getArray(), longBegin, longEnd, bufferScaleMin, bufferScaleMax, chartWidth, isSortedData);
                     break;
                  }
                  case 2 : {
                     NativePointResamplerFactory.Y(outputData, longXArray.getLongArray(), longYArray.getArray(), longBegin, longEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 4 : {
                     NativePointResamplerFactory.X(outputData, longXArray.getLongArray(), longYArray.getArray(), longBegin, longEnd, chartWidth, isSortedData);
                     break;
                  }
                  default : {
                     throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[] { mode }));
                  }
               }
            }
            break;
         case 2 :
            // Mode 2 takes a DoubleArrayFifo for X; the case layout and argument order match the
            // other branches, and only the method names differ.
            final DoubleArrayFifo doubleXArray = (DoubleArrayFifo) fifoX;
            final ShortArrayProvider doubleYArray = (ShortArrayProvider) fifoY;
            final int doubleBegin = (Integer) valueRange.min;
            final int doubleEnd = (Integer) valueRange.max;
            if (!needsResampling(suppliedMode, valueRange, chartWidth)) {
               NativePointResamplerFactory.H2(outputData, doubleXArray.getDoubleArray(), doubleYArray.getArray(), doubleBegin, doubleEnd, isSortedData);
            } else {
               ResamplingMode mode;
               if (suppliedMode == ResamplingMode.Auto) {
                  if (forceMinMax || isSortedData) {
                     mode = ResamplingMode.MinMax;
                  } else if (isAutoSelected) {
                     mode = ResamplingMode.MinMaxWithUnevenSpacing;
                  } else {
                     mode = ResamplingMode.None;
                  }
               } else {
                  mode = suppliedMode;
               }
               // dispatched on the mode's ordinal
               switch (mode.ordinal()) {
                  case 0 : {
                     NativePointResamplerFactory.H2(outputData, doubleXArray.getDoubleArray(), doubleYArray.getArray(), doubleBegin, doubleEnd, isSortedData);
                     break;
                  }
                  case 3 : {
                     NativePointResamplerFactory.K2(outputData, doubleXArray.getDoubleArray(), doubleYArray.getArray(), doubleBegin, doubleEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 1 : {
                     NativePointResamplerFactory.I2(outputData, doubleXArray.getDoubleArray(), doubleYArray.getArray(), doubleBegin, doubleEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 7 : {
                     NativePointResamplerFactory.J2(outputData, doubleXArray.getDoubleArray(), doubleYArray.getArray(), doubleBegin, doubleEnd, bufferScaleMin, bufferScaleMax, chartWidth, isSortedData);
                     break;
                  }
                  case 2 : {
                     NativePointResamplerFactory.M2(outputData, doubleXArray.getDoubleArray(), doubleYArray.getArray(), doubleBegin, doubleEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 4 : {
                     NativePointResamplerFactory.L2(outputData, doubleXArray.getDoubleArray(), doubleYArray.getArray(), doubleBegin, doubleEnd, chartWidth, isSortedData);
                     break;
                  }
                  default : {
                     throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[] { mode }));
                  }
               }
            }
            break;
         case 3 :
            // Mode 3 reads X as floats through FloatArrayAccess, with the same Auto resolution and
            // ordinal cases as above.
            final FloatArrayAccess floatXArray = (FloatArrayAccess) fifoX;
            final ShortArrayProvider floatYArray = (ShortArrayProvider) fifoY;
            final int floatBegin = (Integer) valueRange.min;
            final int floatEnd = (Integer) valueRange.max;
            if (!needsResampling(suppliedMode, valueRange, chartWidth)) {
               NativePointResamplerFactory.j(outputData, floatXArray.getFloats(), floatYArray.getArray(), floatBegin, floatEnd, isSortedData);
            } else {
               ResamplingMode mode;
               if (suppliedMode == ResamplingMode.Auto) {
                  if (forceMinMax || isSortedData) {
                     mode = ResamplingMode.MinMax;
                  } else if (isAutoSelected) {
                     mode = ResamplingMode.MinMaxWithUnevenSpacing;
                  } else {
                     mode = ResamplingMode.None;
                  }
               } else {
                  mode = suppliedMode;
               }
               // dispatched on the mode's ordinal
               switch (mode.ordinal()) {
                  case 0 : {
                     NativePointResamplerFactory.j(outputData, floatXArray.getFloats(), floatYArray.getArray(), floatBegin, floatEnd, isSortedData);
                     break;
                  }
                  case 3 : {
                     NativePointResamplerFactory.m(outputData, floatXArray.getFloats(), floatYArray.getArray(), floatBegin, floatEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 1 : {
                     NativePointResamplerFactory.k(outputData, floatXArray.getFloats(), floatYArray.getArray(), floatBegin, floatEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 7 : {
                     NativePointResamplerFactory.l(outputData, floatXArray.getFloats(), floatYArray.getArray(), floatBegin, floatEnd, bufferScaleMin, bufferScaleMax, chartWidth, isSortedData);
                     break;
                  }
                  case 2 : {
                     NativePointResamplerFactory.o(outputData, floatXArray.getFloats(), floatYArray.getArray(), floatBegin, floatEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 4 : {
                     NativePointResamplerFactory.n(outputData, floatXArray.getFloats(), floatYArray.getArray(), floatBegin, floatEnd, chartWidth, isSortedData);
                     break;
                  }
                  default : {
                     throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[] { mode }));
                  }
               }
            }
            break;
         case 4 :
            // Mode 4 expects an IntArrayAccess for X; its density test and dispatch repeat the
            // mode 0 logic case by case.
            final IntArrayAccess intXArray = (IntArrayAccess) fifoX;
            final ShortArrayProvider intYArray = (ShortArrayProvider) fifoY;
            final int intBegin = (Integer) valueRange.min;
            final int intEnd = (Integer) valueRange.max;
            if (!needsResampling(suppliedMode, valueRange, chartWidth)) {
               NativePointResamplerFactory.D0(outputData, intXArray.getInts(), intYArray.getArray(), intBegin, intEnd, isSortedData);
            } else {
               ResamplingMode mode;
               if (suppliedMode == ResamplingMode.Auto) {
                  if (forceMinMax || isSortedData) {
                     mode = ResamplingMode.MinMax;
                  } else if (isAutoSelected) {
                     mode = ResamplingMode.MinMaxWithUnevenSpacing;
                  } else {
                     mode = ResamplingMode.None;
                  }
               } else {
                  mode = suppliedMode;
               }
               // dispatched on the mode's ordinal
               switch (mode.ordinal()) {
                  case 0 : {
                     NativePointResamplerFactory.D0(outputData, intXArray.getInts(), intYArray.getArray(), intBegin, intEnd, isSortedData);
                     break;
                  }
                  case 3 : {
                     NativePointResamplerFactory.G0(outputData, intXArray.getInts(), intYArray.getArray(), intBegin, intEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 1 : {
                     NativePointResamplerFactory.E0(outputData, intXArray.getInts(), intYArray.getArray(), intBegin, intEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 7 : {
                     NativePointResamplerFactory.F0(outputData, intXArray.getInts(), intYArray.getArray(), intBegin, intEnd, bufferScaleMin, bufferScaleMax, chartWidth, isSortedData);
                     break;
                  }
                  case 2 : {
                     NativePointResamplerFactory.I0(outputData, intXArray.getInts(), intYArray.getArray(), intBegin, intEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 4 : {
                     NativePointResamplerFactory.H0(outputData, intXArray.getInts(), intYArray.getArray(), intBegin, intEnd, chartWidth, isSortedData);
                     break;
                  }
                  default : {
                     throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[] { mode }));
                  }
               }
            }
            break;
         case 5 :
            // Mode 5 accepts a LongArrayAccess instead of a LongArrayFifo but feeds getLongs into
            // the same factory methods as mode 1, so both long modes make identical calls once the
            // array is obtained.
            final LongArrayAccess abstractLongXArray = (LongArrayAccess) fifoX;
            final ShortArrayProvider abstractLongYArray = (ShortArrayProvider) fifoY;
            final int abstractLongBegin = (Integer) valueRange.min;
            final int abstractLongEnd = (Integer) valueRange.max;
            if (!needsResampling(suppliedMode, valueRange, chartWidth)) {
               NativePointResamplerFactory.T(outputData, abstractLongXArray.getLongs(), abstractLongYArray.getArray(), abstractLongBegin, abstractLongEnd, isSortedData);
            } else {
               ResamplingMode mode;
               if (suppliedMode == ResamplingMode.Auto) {
                  if (forceMinMax || isSortedData) {
                     mode = ResamplingMode.MinMax;
                  } else if (isAutoSelected) {
                     mode = ResamplingMode.MinMaxWithUnevenSpacing;
                  } else {
                     mode = ResamplingMode.None;
                  }
               } else {
                  mode = suppliedMode;
               }
               // dispatched on the mode's ordinal
               switch (mode.ordinal()) {
                  case 0 : {
                     NativePointResamplerFactory.T(outputData, abstractLongXArray.getLongs(), abstractLongYArray.getArray(), abstractLongBegin, abstractLongEnd, isSortedData);
                     break;
                  }
                  case 3 : {
                     NativePointResamplerFactory.W(outputData, abstractLongXArray.getLongs(), abstractLongYArray.getArray(), abstractLongBegin, abstractLongEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 1 : {
                     NativePointResamplerFactory.U(outputData, abstractLongXArray.getLongs(), abstractLongYArray.getArray(), abstractLongBegin, abstractLongEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 7 : {
                     NativePointResamplerFactory.V(outputData, abstractLongXArray.getLongs(), abstractLongYArray.getArray(), abstractLongBegin, abstractLongEnd, bufferScaleMin, bufferScaleMax, chartWidth, isSortedData);
                     break;
                  }
                  case 2 : {
                     NativePointResamplerFactory.Y(outputData, abstractLongXArray.getLongs(), abstractLongYArray.getArray(), abstractLongBegin, abstractLongEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 4 : {
                     NativePointResamplerFactory.X(outputData, abstractLongXArray.getLongs(), abstractLongYArray.getArray(), abstractLongBegin, abstractLongEnd, chartWidth, isSortedData);
                     break;
                  }
                  default : {
                     throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[] { mode }));
                  }
               }
            }
            break;
         // Reached for mode 6 and for any value set on the public field outside 0 to 5; here both
         // X and Y are read as ShortArrayProvider arrays, so fifoX must be one too.
         default :
            final ShortArrayProvider shortXArray = (ShortArrayProvider) fifoX;
            final ShortArrayProvider shortYArray = (ShortArrayProvider) fifoY;
            final int shortBegin = (Integer) valueRange.min;
            final int shortEnd = (Integer) valueRange.max;
            if (!needsResampling(suppliedMode, valueRange, chartWidth)) {
               // As in the other branches, this plain call also covers a supplied None mode,
               // regardless of window size.
               NativePointResamplerFactory.n1(outputData, shortXArray.getArray(), shortYArray.getArray(), shortBegin, shortEnd, isSortedData);
            } else {
               ResamplingMode mode;
               if (suppliedMode == ResamplingMode.Auto) {
                  if (forceMinMax || isSortedData) {
                     mode = ResamplingMode.MinMax;
                  } else if (isAutoSelected) {
                     mode = ResamplingMode.MinMaxWithUnevenSpacing;
                  } else {
                     mode = ResamplingMode.None;
                  }
               } else {
                  mode = suppliedMode;
               }
               // dispatched on the mode's ordinal
               switch (mode.ordinal()) {
                  case 0 : {
                     NativePointResamplerFactory.n1(outputData, shortXArray.getArray(), shortYArray.getArray(), shortBegin, shortEnd, isSortedData);
                     break;
                  }
                  case 3 : {
                     NativePointResamplerFactory.q1(outputData, shortXArray.getArray(), shortYArray.getArray(), shortBegin, shortEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 1 : {
                     NativePointResamplerFactory.o1(outputData, shortXArray.getArray(), shortYArray.getArray(), shortBegin, shortEnd, chartWidth, isSortedData);
                     break;
                  }
                  // Like the other ordinal 7 cases, this one forwards the buffer scale bounds
                  // along with chartWidth.
                  case 7 : {
                     NativePointResamplerFactory.p1(outputData, shortXArray.getArray(), shortYArray.getArray(), shortBegin, shortEnd, bufferScaleMin, bufferScaleMax, chartWidth, isSortedData);
                     break;
                  }
                  case 2 : {
                     NativePointResamplerFactory.s1(outputData, shortXArray.getArray(), shortYArray.getArray(), shortBegin, shortEnd, chartWidth, isSortedData);
                     break;
                  }
                  case 4 : {
                     NativePointResamplerFactory.r1(outputData, shortXArray.getArray(), shortYArray.getArray(), shortBegin, shortEnd, chartWidth, isSortedData);
                     break;
                  }
                  // As in every branch, an unhandled ordinal throws, with the mode named in the
                  // message.
                  default : {
                     throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[] { mode }));
                  }
               }
            }
            // This break only ends the outer switch and nothing follows it, so the method returns
            // after one factory call unless a cast, unboxing or unhandled ordinal threw first.
            break;
      }
   }
}
