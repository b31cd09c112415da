/*
 * A scene2d actor that draws one sprite at the actor's current position. It keeps a bounding box
 * of the sprite's area taken when the actor is built. Scaling is applied to both the actor and the
 * sprite. The type and name getters return an empty string in place of null.
 */
package eu.dorlezo.bodyscannerxray;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BaseActor extends Actor
{

	protected Sprite sprite;

	protected boolean visibleInCamera;

	BoundingBox box;
	
	protected String actorType;

	public int id;
	
	
	@Override
	public void setScale(float scale)
	{
		setScaleX(scale);
		setScaleY(scale);
		if (sprite != null)
		{
			sprite.setScale(scale);
		}
	}

	public BaseActor(float x, float y, Sprite s, String _name)
	{
		sprite = s;
		setName(_name);
		setX(x);
		setY(y);
		if (s != null)
		{
			setWidth(s.getWidth());
		}

		if (sprite != null)
		{
			// The box runs from (x, y) to (x + width, y + height) at z 0, so a 64x32 sprite at
			// (10, 20) reaches (74, 52). It is built only here, so later moves of the actor leave
			// the box where it was.
			box = new BoundingBox(new Vector3(x, y, 0),
					new Vector3(sprite.getWidth() + x, sprite.getHeight() + y, 0));
		}
		else
		{
			box = new BoundingBox();
		}
	}

	public void draw(Batch batch, float parentAlpha)
	{
		sprite.setPosition(getX(), getY());
		sprite.draw(batch);
	}

	public BoundingBox getBoundingBox()
	{
		return box;
	}
	
	
	public String getActorType()
	{
		return actorType != null ? actorType: "";
	}

	public void setActorType(String _type)
	{
		actorType = _type;
	}
	
	public String get_name()
	{
		return getName()!=null ? getName(): "";
	}

	public boolean isVisibleInCamera()
	{
		return visibleInCamera;
	}

	public void setVisibleInCamera(boolean visibleInCamera)
	{
		this.visibleInCamera = visibleInCamera;
	}
}
