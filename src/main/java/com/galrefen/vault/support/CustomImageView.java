package com.galrefen.vault.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
  /**
   * Instantiates a CustomImageView
   * 
   * @param context
   */
  public CustomImageView(Context context) {
    super(context);
  }

  /**
   * Instantiates a CustomImageView
   * 
   * @param context
   * @param attrs
   */
  public CustomImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Instantiates a CustomImageView
   * 
   * @param context
   * @param attrs
   * @param defStyle
   */
  public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (getDrawable() != null) {
      // keep the drawable's aspect ratio at the given width
      int width = View.MeasureSpec.getSize(widthMeasureSpec);
      int height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
      setMeasuredDimension(width, height);
    } else {
      setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
