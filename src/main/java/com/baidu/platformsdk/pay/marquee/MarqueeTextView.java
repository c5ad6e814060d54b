/*
 * Draws the strings from a TextAdapter in one line and scrolls them left. scroll() reposts itself
 * on a main-looper Handler, moving scrollStep every 8ms, and waits 3s when a text boundary reaches
 * the left edge. Once the whole content has passed, it restarts from viewportWidth. onMeasure
 * fills textWidths and contentWidth once per setAdapter, so calls must come in this order:
 * setAdapter, then measure, then scroll. A tap maps its x position to a text index and reports
 * that index's click value.
 */
package com.baidu.platformsdk.pay.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platformsdk.utils.DisplayUtils;

public final class MarqueeTextView extends View{
	public interface OnTextClickListener {
		void onTextClick(String clickValue);
	}
	private Handler uiHandler;
	private String[] texts;
	private TextAdapter adapter;
	private float[] textWidths;
	private int textPadding = 100;
	private float scrollStep;
	private float fontHeight;
	private boolean measured = false;
	private int viewportWidth = 0;
	private float scrollOffset = 0.0F;
	private float contentWidth = 0.0F;
	private long lastClickTime;
	private int backgroundColor = 0xFFffffff;
	private OnTextClickListener clickListener;
	private Paint textPaint;
	
    public MarqueeTextView(Context context){
        super(context);
        this.uiHandler = new Handler(getContext().getMainLooper());
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setLinearText(true);
        setTextSize(DisplayUtils.dpToPx(getContext(), 13.0F));
        setTextColor(0xFFFF9249);
        // Pixels moved per tick scale with density, for example density 2 gives 30*2/66 ≈ 0.91px
        // every 8ms.
        this.scrollStep = (30.0F * getContext().getResources().getDisplayMetrics().density / 66.0F);
    }
    
	public void setTextSize(int textSize){
		textPaint.setTextSize(textSize);
	}
	
	public void setTextColor(int textColor){
		textPaint.setColor(textColor);
	}
	
	public void setTextPadding(int padding){
		textPadding = padding;
	}
	
	public void setAdapter(TextAdapter adapter) {
	    // An empty or null adapter clears the texts and the offset, so draw shows nothing.
	    if ((adapter == null) || (adapter.getCount() == 0)) {
	      this.scrollOffset = 0.0F;
	      this.texts = null;
	      reset();
	      return;
	    }
	    this.adapter = adapter;
	    String[] newTexts = new String[adapter.getCount()];
	    for (int i = 0; i < this.adapter.getCount(); i++) {
	      newTexts[i] = this.adapter.getText(i);
	    }
	    this.texts = new String[newTexts.length];
	    System.arraycopy(newTexts, 0, this.texts, 0, newTexts.length);
	    this.textWidths = new float[this.texts.length];
	    // Widths are left unset here. The next onMeasure fills them because measured is false.
	    this.measured = false;
	  }
	
	  public void scroll(){
	    if (this.uiHandler == null) {
	      return;
	    }
	    // Pause longer when a text boundary reaches the left edge.
	    boolean flag = false;
	    // This checks whether the start of the first text is within one step of the left edge,
	    // that is, whether scrollOffset is in [0, scrollStep).
	    if ((0.0F < scrollStep + -this.scrollOffset) && (0.0F >= -this.scrollOffset)) {
	      flag = true;
	    } else {
	      float f = 0.0F;
	      // f is the end of text i plus its trailing gap. For widths [100, 80] and padding 100 the
	      // boundaries are 200 and 280, and the loop pauses when a boundary lies in
	      // [-scrollOffset, -scrollOffset+step).
	      for (int i = 0; i < this.textWidths.length; i++) {
	        f += this.textWidths[i];
	        if (i != this.textWidths.length - 1) {
	          f += this.textPadding;
	        }
	        if (f < scrollStep + -this.scrollOffset) {
	        	if (f >= -this.scrollOffset) {
	        		flag = true;
	        		break;
	        	}
	        }
	      }
	    }
	    if (flag) {
	      postInvalidate();
	      // The offset still advances before the pause, so the next call moves past the boundary
	      // instead of pausing again.
	      scrollOffset -= scrollStep;
	      this.uiHandler.postDelayed(new Runnable() {
	        public void run() {
	          scroll();
	        }
	      }, 3000L);
	    } else {
	      scrollOffset -= scrollStep;
	      // Once the whole content, for example 280px, has passed the left edge, the text restarts
	      // at viewportWidth and enters from the right.
	      if (-scrollOffset > this.contentWidth) {
	        scrollOffset = this.viewportWidth;
	      }	      
	      postInvalidate();
	      this.uiHandler.postDelayed(new Runnable() {
	        public void run() {
	          scroll();
	        }
	      }, 8L);
	    }
	  }
	  
	  public void reset() {
	    scrollOffset = 0.0F;
	    postInvalidate();
	    uiHandler.removeMessages(0);
	  }
	  
	  public float getFontHeight() {
	    Paint.FontMetrics localFontMetrics = this.textPaint.getFontMetrics();
	    // The text height is the ascent-to-descent span, rounded up to a whole pixel.
	    return (float)Math.ceil(localFontMetrics.descent - localFontMetrics.ascent);
	  }
	  
	  public void draw(Canvas canvas) {
	    super.draw(canvas);
	    // White is the default and means no fill. Any other color is painted over the super.draw
	    // output.
	    if (this.backgroundColor != 0xFFFFFFFF) {
	      canvas.drawColor(this.backgroundColor);
	    }
	    if (this.texts == null) {
	      return;
	    }
	    // Text i starts at scrollOffset plus the widths of the earlier texts. The gaps come from
	    // the cumulative translate, so with widths [100, 80] and padding 100, text 1 is drawn at
	    // 200.
	    for (int i = 0; i < this.texts.length; i++) {
	      float f = this.scrollOffset;
	      for (int j = 0; j < i; j++) {
	        f += this.textWidths[j];
	      }
	      Paint localPaint = new Paint();
	      localPaint.set(this.textPaint);
	      // The baseline is at 1.1 times fontHeight, inside the 1.5 times fontHeight height that
	      // onMeasure sets.
	      canvas.drawText(this.texts[i], f, 1.1F * this.fontHeight, localPaint);
	      canvas.translate(this.textPadding, 0.0F);
	    }	  
	  }
	  
	  protected void setUnderLine(Paint paint){
	    // setFlags replaces every flag with Paint.UNDERLINE_TEXT_FLAG (8), so anti-alias and
	    // linear-text flags on that paint are cleared.
	    paint.setFlags(8);
	  }

	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    if (!this.measured) {
	      // The viewport is the screen width minus 55dp when getOrientation returns 0, and minus
	      // 200dp otherwise.
	      if (DisplayUtils.getOrientation(getContext()) == 0) {
	        this.viewportWidth = (DisplayUtils.getScreenWidth(getContext()) - 
	          DisplayUtils.dpToPx(getContext(), 55.0F));
	      } else {
	        this.viewportWidth = (
	          DisplayUtils.getScreenWidth(getContext()) - 
	          DisplayUtils.dpToPx(getContext(), 200.0F));
	      }
	      float f1 = 0.0F;
	      // This loop dereferences textWidths, so setAdapter with at least one text must run
	      // before the first measure pass.
	      for (int i = 0; i < this.textWidths.length; i++) {
	        this.textWidths[i] = this.textPaint.measureText(this.texts[i]);
	        f1 = f1 + this.textWidths[i] + this.textPadding;
	        this.contentWidth = f1;
	      }
	      // The padding counted after the last text is taken off. Widths [100, 80] with padding
	      // 100 give 380 - 100 = 280.
	      this.contentWidth -= this.textPadding;
	      this.fontHeight = getFontHeight();
	      measured = true;
	    }
	    // The measured width is the larger of the viewport and the content width, so long content
	    // is not clipped by the view's bounds.
	    int width = viewportWidth <= (int) contentWidth ? (int) contentWidth : viewportWidth;
	    int height = (int)(1.5F * this.fontHeight);
	    setMeasuredDimension(width, height);
	  }

	  public boolean onTouchEvent(MotionEvent event) {
	    // Only ACTION_UP (1) is handled. A second tap within 1000ms of the last counted one is
	    // swallowed.
	    if (event.getAction() == 1) {
	      if (System.currentTimeMillis() - lastClickTime > 1000L) {
	        lastClickTime = System.currentTimeMillis();
	      }else {
	          return true;
	      }
	      float offset = 0.0F;
	      for (int i = 0; i < this.textWidths.length; i++) {
	        offset += this.textWidths[i];
	        if (i != this.textWidths.length - 1) {
	          offset += this.textPadding;
	        }
	        // Subtracting scrollOffset converts the tap into content coordinates. With
	        // scrollOffset -150 and x 60, the point is 210, which falls before boundary 280 and so
	        // hits text 1.
	        if (offset > event.getX() - this.scrollOffset) {
	          if ((this.clickListener != null) && (this.adapter.isClickable(i))) {
	            this.clickListener.onTextClick(this.adapter.getClickValue(i));
	          }
	          break;
	        }	        
	      }
	    }
	    // Every event is consumed so this view keeps receiving the rest of the gesture up to
	    // ACTION_UP.
	    return true;
	  }

	  public void setDrawBackGround(int color){
		  backgroundColor = color;
	  }
	  
	  public void setOnClickTextCallback(OnTextClickListener callback) {
	    clickListener = callback;
	  }  
	}
