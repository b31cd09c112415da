/*
 * A standalone scene2d actor that draws its sprite only while it is visible and gives it a larger
 * touch area. Hit testing first uses the default Actor bounds. If that finds nothing, it checks a
 * box as wide as the sprite and twice as tall, starting at the sprite's last drawn position.
 */
package eu.dorlezo.bodyscannerxray;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class CloseAdsActor extends Actor
{

	protected Sprite sprite;

	protected boolean visibleInCamera;
	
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

	public CloseAdsActor(float x, float y, Sprite s, String _name)
	{
		sprite = s;
		setName(_name);
		setX(x);
		setY(y);
		
		setWidth(s.getWidth());
		setHeight(s.getHeight());
		
	}

	public void draw(Batch batch, float parentAlpha)
	{
		if(isVisible())
		{
			sprite.setPosition(getX(), getY());
			sprite.draw(batch);
		}
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) 
	{
		if (sprite == null) 
		{
			return null;
		}

		Actor a = super.hit(x, y, touchable);
		if(a!= null)
		{
			return a;
		}
		else
		{
			float width = sprite.getWidth();
			float height = sprite.getHeight()*2;// hit area is twice the sprite height
			// This reads the sprite's own position, which draw copies from the actor, so the area
			// follows the last draw rather than the actor's coordinates. For a 40x20 sprite at
			// (100, 0), a hit needs x strictly between 100 and 140 and y strictly between 0 and
			// 40.
			float _x= sprite.getX();
			float _y= sprite.getY();
			
			if (x > _x && x < _x + width && y > _y && y < _y + height) 
			{
				return this;
			}			
		}
		return null;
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
