/*
 * Clickable text span drawn in the link color without an underline; a click does nothing unless a
 * subclass overrides onClick.
 */
package mt.cydalin.baselibrary.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineCllikcSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        //使用链接颜色，不显示下划线
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
