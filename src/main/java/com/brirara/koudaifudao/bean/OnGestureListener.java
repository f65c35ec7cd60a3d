/*
 * Callback contract for drag offsets, fling start point and velocity, and a scale factor about a
 * pivot point.
 */
package com.brirara.koudaifudao.bean;

public interface OnGestureListener
{  
    void onDrag( float dx,  float dy );  
    void onFling( float startX,  float startY,  float velocityX,  float velocityY );  
    void onScale( float scaleFactor,  float px,  float py );  
}
