/*
 * Moves a view from one pixel position to another. Horizontally it eases out; vertically it uses
 * an overshoot curve that first pulls back past the start and then lands on the target. Start and
 * end points are resolved to pixels in initialize, which the framework calls before any
 * applyTransformation.
 */
package com.norterix.udistributestore.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SlideAnimation extends Animation{

	
	/**
	 * 控件具体的x、y位置
	 */
	private float fromX = 0, toX = 0, fromY = 0, toY = 0;

	
	/**
	 * 具体的起始位置的值，在后面的计算中使用
	 */
	private float currentX, currentY, targetX, targetY;

	
	private float elasticity = 1, overshoot = 2.5f;

	
	// 类似于Android系统中的常量，来判断当前的属性值fromXValue是什么类型
	private int fromXType = 0, toXType = 0;
	private int fromYType = 0, toYType = 0;
	public SlideAnimation(float fromX,float toX,
			float fromY,float toY){
		
	
		

		
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		// Type 0 is Animation.ABSOLUTE, so every coordinate is used as a pixel offset exactly as
		// given.
		this.fromXType = 0;
		this.toXType = 0;
		this.fromYType = 0;
		this.toYType = 0;
	}

	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float x = currentX;
		float y = currentY;

		
		
		if (currentX != targetX) {
			// the eased time is also used for the vertical movement below
			if (elasticity == 1){
				// Quadratic ease-out: at t = 0.5 the eased time is 1 - 0.25 = 0.75.
				interpolatedTime = 1 - (1 - interpolatedTime) * (1 - interpolatedTime);
			} else {
				interpolatedTime = (float) (1 - Math.pow(1 - interpolatedTime, 2 * elasticity));
			}

			
			x = currentX + (targetX - currentX) * interpolatedTime;
		}

		
		
		if (currentY != targetY) {
			// With overshoot 2.5, the factor t²(3.5t - 2.5) is -0.1875 at t = 0.5, which moves the
			// view away from the target, and exactly 1 at t = 1.
			y = currentY + (deltaY) * (interpolatedTime * interpolatedTime * ((overshoot + 1) * interpolatedTime - overshoot));
		}
		
		// setTranslate replaces any earlier matrix content, so x and y are absolute offsets from
		// the view's layout position.
		t.getMatrix().setTranslate(x, y);
	}

	
	
	float deltaY = targetY - currentY;
	
	
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {

		
		super.initialize(width, height, parentWidth, parentHeight);
		
		
		
		

		
		currentX = resolveSize(fromXType, fromX, width, parentWidth);
		targetX = resolveSize(toXType, toX, width, parentWidth);
		currentY = resolveSize(fromYType, fromY, height, parentHeight);
		targetY = resolveSize(toYType, toY, height, parentHeight);
		
		// Recomputed here because the field initializer ran before the positions were resolved.
		deltaY = targetY - currentY;
	}
	
}
