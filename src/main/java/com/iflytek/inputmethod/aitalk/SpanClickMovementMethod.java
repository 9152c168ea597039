/*
 * Shared movement method that makes ClickableSpans in a TextView respond to taps. It maps each
 * down or up touch to a character offset and claims the event when a span covers that offset,
 * calling the span's onClick only on release. Touches that hit no span, and all other actions, go
 * to the base class.
 */
package com.iflytek.inputmethod.aitalk;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 用于为TextView设置ClickableSpan时的点击响应
 */
public final class SpanClickMovementMethod extends BaseMovementMethod
{
  private static SpanClickMovementMethod instance;

  /**
   * 获取单例
   *
   * @return SpanClickMovementMethod
   */
  public static synchronized SpanClickMovementMethod getInstance()
  {
    if (instance == null)
      instance = new SpanClickMovementMethod();
    return instance;
  }

  private SpanClickMovementMethod()
  {
  }

  /**
   * 重写onTouchEvent，从而截获ClickableSpan抛出给TextView的点击事件
   *
   * @param widget TextView组件
   * @param buffer 可以操作设置属性的Spanable串
   * @param event  MotionEvent
   */
  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
  {
    int action = event.getAction();
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
      int x = (int) event.getX();
      int y = (int) event.getY();
      // Converts view coordinates to layout coordinates. For example, a touch at x=50 with 16 px
      // of left padding and no scroll lands at layout x=34.
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();
      x += widget.getScrollX();
      y += widget.getScrollY();
      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);
      // The range is zero-width, so only spans covering the touched offset are returned; if
      // several overlap, only the first is used.
      ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
      // Returning true on ACTION_DOWN claims that event as well, but onClick fires only on
      // ACTION_UP.
      if (link.length != 0) {
        if (action == MotionEvent.ACTION_UP) {
          link[0].onClick(widget);
        }
        return true;
      }
    }
    return super.onTouchEvent(widget, buffer, event);
  }


}
