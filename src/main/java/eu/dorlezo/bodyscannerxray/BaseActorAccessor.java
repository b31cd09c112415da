/*
 * Lets the tween engine read and write one value of an actor: x for type 1 and y for type 2.
 * getValues returns how many values it filled, 1 for these types and 0 for any other. setValues
 * leaves the actor unchanged for any other type.
 */
package eu.dorlezo.bodyscannerxray;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Tween accessor for actors: type 1 moves x, type 2 moves y.
 */
public class BaseActorAccessor implements TweenAccessor<Actor>
{
	public static final int POSITION_X = 1;
	public static final int POSITION_Y = 2;

	@Override
	public int getValues(Actor target, int tweenType, float[] returnValues)
	{
		switch (tweenType)
		{
		case POSITION_X:
			returnValues[0] = target.getX();
			return 1;
		case POSITION_Y:
			returnValues[0] = target.getY();
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public void setValues(Actor target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
		case POSITION_X:
			target.setX(newValues[0]);
			break;
		case POSITION_Y:
			target.setY(newValues[0]);
			break;
		}
	}
}
