package app.obd;

import android.content.res.Resources;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.play_billing.ByteString;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import durations.TimeUnitWrapper;
import functions.BinaryFunction;
import geometry.Extent;
import geometry.GeometryRect;
import intrinsics.FunctionArity;
import intrinsics.NullChecks;
import jobs.FailedResult;
import jobs.JobStates;
import scopes.ScopedCoroutine;
import suspension.SuspendMarker;

public abstract class PlatformUtils {
  public static Class themedResourceCacheClass = null;
  public static boolean unthemedEntriesFieldLookedUp = false;
  public static Field unthemedEntriesField = null;
  public static boolean themedCacheFieldLookedUp = false;
  public static Field themedCacheEntriesField = null;
  public static boolean cacheFieldLookedUp = false;
  public static Field cacheField = null;
  public static boolean themedCacheClassLookedUp = false;
  public static int defaultTextSize = 18;
  public static int textSizeSp = defaultTextSize;

  public abstract int getStartBound();

  public abstract int getEndBound();

  public abstract int getViewOffset(View view);

  public abstract int getParentOffset(CoordinatorLayout coordinatorLayout);

  public abstract int getMarginOffset(ViewGroup.MarginLayoutParams marginLayoutParams);

  public abstract int getBoundsSize();

  public abstract boolean isViewDismissable(View view);

  public abstract boolean canScrollTo(View view, float extraParam);

  public abstract boolean isOverlapping(float f, float f2);

  public abstract boolean isDraggedPast(float f);

  public abstract void setMargins(ViewGroup.MarginLayoutParams marginLayoutParams, int i, int i2);

  public abstract float getFraction(int i);

  public abstract int getTotalRange();

  public abstract int getMiddle();

  public static void checkArgument(String message, boolean condition) {
    if (!condition) {
      throw new IllegalArgumentException(message);
    }
  }

  public static void checkNonNegative(int value) {
    if (value < 0) {
      throw new IllegalArgumentException();
    }
  }

  public static void checkNotNull(Object value, String message) {
    if (value == null) {
      throw new NullPointerException(message);
    }
  }

  public static int clamp(int value, int min, int max) {
    if (value < min) {
      return min;
    } else {
      return value > max ? max : value;
    }
  }

  public static final long convert(long duration, TimeUnitWrapper sourceUnit, TimeUnitWrapper targetUnit) {
    NullChecks.checkParameter(sourceUnit, "sourceUnit");
    NullChecks.checkParameter(targetUnit, "targetUnit");
    return targetUnit.timeUnit.convert(duration, sourceUnit.timeUnit);
  }

  public static float dpToPx(float dp) {
    return 0.5F + dp * Resources.getSystem().getDisplayMetrics().density;
  }

  public static void flushThemedResourceCache(Object cache) {
    LongSparseArray<?> entries;
    if (!themedCacheClassLookedUp) {
      try {
        themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache");
      } catch (ClassNotFoundException exception) {
        Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", exception);
      }
      themedCacheClassLookedUp = true;
    }
    if (themedResourceCacheClass != null) {
      if (!unthemedEntriesFieldLookedUp) {
        try {
          unthemedEntriesField = themedResourceCacheClass.getDeclaredField("mUnthemedEntries");
          unthemedEntriesField.setAccessible(true);
        } catch (NoSuchFieldException exception) {
          Log.e("ResourcesFlusher", "Could not retrieve ThemedResourceCache#mUnthemedEntries field", exception);
        }
        unthemedEntriesFieldLookedUp = true;
      }
      if (unthemedEntriesField != null) {
        entries = null;
        try {
          entries = (LongSparseArray<?>) unthemedEntriesField.get(cache);
        } catch (IllegalAccessException exception) {
          Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", exception);
        }
        if (entries != null) {
          entries.clear();
        }
      }
    }
  }

  public static final GeometryRect toRect(Extent $this$toRect) {
    NullChecks.checkParameter($this$toRect, "<this>");
    return new GeometryRect($this$toRect.first, $this$toRect.second);
  }

  public static List singletonListOf(Object element) {
    List singletonList = Collections.singletonList(element);
    NullChecks.checkExpression(singletonList, "singletonList(element)");
    return singletonList;
  }

  public static void setTextSizeSp(float value) {
    textSizeSp = (int) (0.5F + value * Resources.getSystem().getDisplayMetrics().density);
  }

  public static String escapeCharSequence(ByteString bytes) {
    StringBuilder stringBuilder = new StringBuilder(bytes.size());
    for (int i = 0; i < bytes.size(); i++) {
      int charCode = bytes.byteAt(i);
      String escapedChar;
      switch (charCode) {
        case '\r':
          escapedChar = "\\r";
          break;
        case '\n':
          escapedChar = "\\n";
          break;
        case '\u000B':
          escapedChar = "\\v";
          break;
        case '\f':
          escapedChar = "\\f";
          break;
        case '\t':
          escapedChar = "\\t";
          break;
        case '\\':
          escapedChar = "\\\\";
          break;
        case '"':
          escapedChar = "\\\"";
          break;
        case '\'':
          escapedChar = "\\'";
          break;
        default:
          if ((32 <= charCode) && (charCode <= 126)) {
            escapedChar = null;
            break;
          }
          if (charCode != 7) {
            if (charCode == 8) {
              escapedChar = "\\b";
              break;
            }
            // Other non-printable bytes become a three-digit octal escape.
            stringBuilder.append('\\');
            stringBuilder.append((char) (((charCode >>> 6) & 3) + 48));
            stringBuilder.append((char) (((charCode >>> 3) & 7) + 48));
            charCode = (charCode & 7) + 48;
            escapedChar = null;
            break;
          }
          escapedChar = "\\a";
          break;
      }

      if (escapedChar == null) {
        stringBuilder.append((char) charCode);
      } else {
        stringBuilder.append(escapedChar);
      }
    }

    return stringBuilder.toString();
  }

  public static final Object startCoroutine(ScopedCoroutine coroutine, ScopedCoroutine completion, BinaryFunction block) {
    try {
      Object result;
      try {
        FunctionArity.check(2, block);
        result = block.invoke(completion, coroutine);
      } catch (Throwable throwable) {
        result = new FailedResult(throwable, false);
      }

      Object suspend = SuspendMarker.COROUTINE_SUSPENDED;
      if (result != suspend) {
        Object value = coroutine.complete(result);
        if (value != JobStates.alreadyCompleting) {
          if (value instanceof FailedResult) {
            throw ((FailedResult) value).cause;
          }
          return JobStates.unbox(value);
        }
      }
      return suspend;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }
}
