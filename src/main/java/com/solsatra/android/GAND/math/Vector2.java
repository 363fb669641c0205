/*
 * A mutable 2D float vector whose methods change x and y in place and return this for chaining.
 * Static dot, distance and angle read their arguments without changing them. setFromVector3 and
 * subtract take x and y from a Vector3 and ignore z.
 */
package com.solsatra.android.GAND.math;

import java.io.Serializable;

public class Vector2 implements Serializable
{
	/**
	 * These shared instances keep public, writable fields, so calling scale, normalize or set on
	 * one changes it for every user; copy one before modifying it.
	 */
	public static final Vector2 ZERO = new Vector2();
	public static final Vector2 UP   = new Vector2( 0,  1);
	public static final Vector2 DOWN = new Vector2( 0, -1);
	public static final Vector2 LEFT = new Vector2(-1,  0);
	public static final Vector2 RIGHT= new Vector2( 1,  0);
	public float x, y;
	
	public Vector2()
	{
		x = y = 0;
	}
	
	public Vector2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public Vector2(Vector2 other)
	{
		this.x = other.x;
		this.y = other.y;
	}
	
	public static float dot(Vector2 left, Vector2 right)
	{
		return left.x * right.x + left.y * right.y;
	}
	
	public static float distance(Vector2 left, Vector2 right)
	{
		float difx = left.x - right.x;
		float dify = left.y - right.y;
		 
		return MathUtils.sqrt(difx * difx + dify * dify);
	}
	
	public static float angle(Vector2 left, Vector2 right)
	{
		// Returns radians from 0 to π: (1,0) and (0,1) give acos(0) = π/2. A zero-length vector
		// turns the division into 0/0 and the result into NaN.
		return MathUtils.acos(Vector2.dot(left, right) / (left.length() * right.length()));
	}
	
	public Vector2 set(Vector2 other)
	{
		x = other.x;
		y = other.y;
		
		return this;
	}
	
	public Vector2 setFromVector3(Vector3 other)
	{
		x = other.x;
		y = other.y;
		
		return this;
	}
	
	public boolean isEqualTo(Vector2 other)
	{
		// Compares floats exactly, unlike the tolerance in MathUtils.isEqual.
		return other.x == x && other.y == y;
	}
	
	public Vector2 subtract(Vector3 v)
	{
		this.x -= v.x;
		this.y -= v.y;
		return this ;
	}
	
	public Vector2 setXY(float x, float y)
	{
		this.x = x;
		this.y = y;
		
		return this;
	}
	
	public Vector2 scale(float other)
	{
		this.x *= other;
		this.y *= other;
		
		return this;
	}
	
	public Vector2 divide(float other)
	{
		this.x /= other;
		this.y /= other;
		
		return this;
	}
	
	public float length()
	{
		return MathUtils.sqrt(this.lengthSquared()); 
	}
	
	public float lengthSquared()
	{
		return this.x * this.x + this.y * this.y;
	}
	
	public void setZero()
	{
		x = y = 0;		
	}
	
	public Vector2 normalize()
	{
		// (3,4) has length 5 and becomes (0.6, 0.8); a zero vector makes invLength infinite and
		// both components NaN.
		float invLength = 1 / length();
		
		this.x *= invLength;
		this.y *= invLength;
		
		return this;
	}
	
	@Override
	public String toString()
	{
		return "[" + x + ", " + y + "]";
	}

}
