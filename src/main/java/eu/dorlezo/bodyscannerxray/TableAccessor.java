package eu.dorlezo.bodyscannerxray;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Tween accessor for tables, with the same tween types as BaseActorAccessor: type 1 moves x,
 * type 2 moves y.
 */
public class TableAccessor implements TweenAccessor<Table>
{
	/**
	 * A Table is an Actor, so both accessors share the same tween types and behaviour.
	 */
	private final BaseActorAccessor actorAccessor = new BaseActorAccessor();

	@Override
	public int getValues(Table target, int tweenType, float[] returnValues)
	{
		return actorAccessor.getValues(target, tweenType, returnValues);
	}

	@Override
	public void setValues(Table target, int tweenType, float[] newValues)
	{
		actorAccessor.setValues(target, tweenType, newValues);
	}
}
