/*
 * Builds a themed context for a view from its XML attributes. It wraps the context in the
 * materialThemeOverlay theme unless that theme is missing or is already on the wrapper. It then
 * layers android:theme, or app:theme when android:theme is absent, over the wrapper.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.allyoursai.scholar.R;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlays {
    public static final int[] overlayAttributes = {R.attr.materialThemeOverlay};
    public static final int[] themeAttributes = {android.R.attr.theme, R.attr.theme};

    // Wraps the context in the material theme overlay, then applies android:theme or app:theme on top of it.
    public static Context applyThemeOverlay(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        int overlayTheme;
        // The overlay is resolved through the default style attribute and resource, so styles can
        // supply it as well as the XML tag.
        TypedArray a = context.obtainStyledAttributes(attributeSet, overlayAttributes, defStyleAttr, defStyleRes);
        int overlayThemeOverlayId = a.getResourceId(0, 0);
        a.recycle();
        boolean alreadyWrapped = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == overlayThemeOverlayId;
        if (overlayThemeOverlayId == 0 || alreadyWrapped) {
            return context;
        }
        Context themedContext = new ContextThemeWrapper(context, overlayThemeOverlayId);
        // The theme attributes are read from the original context with no default style, so only
        // the tag or the caller's theme can set them.
        TypedArray ta = context.obtainStyledAttributes(attributeSet, themeAttributes);
        int androidOverlayTheme = ta.getResourceId(0, 0);
        int appOverlayTheme = ta.getResourceId(1, 0);
        ta.recycle();
        if (androidOverlayTheme != 0) {
            overlayTheme = androidOverlayTheme;
        } else {
            overlayTheme = appOverlayTheme;
        }
        if (overlayTheme != 0) {
            // Applying with force set to true lets the view's own theme override values from the
            // overlay.
            themedContext.getTheme().applyStyle(overlayTheme, true);
            return themedContext;
        }
        return themedContext;
    }
}
