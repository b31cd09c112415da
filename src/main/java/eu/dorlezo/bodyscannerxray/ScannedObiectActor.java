/*
 * A BaseActor that fades in. draw applies the actor's own alpha to the sprite for that one draw
 * and then restores the sprite's earlier alpha. Each increaseAlpha call adds 0.01, capped at 1, so
 * about 100 calls take it from 0 to fully opaque. act does nothing, and isVisible always reports
 * true.
 */
package eu.dorlezo.bodyscannerxray;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;

public class ScannedObiectActor extends BaseActor
{

	public float alpha = 0.0f;

	public ScannedObiectActor(float x, float y, Sprite s, String _name)
	{
		super(x, y, s, _name);

		setWidth(s.getWidth());
		setHeight(s.getHeight());
	}

	@Override
	public boolean isVisible()
	{
		return true;
	}

	public void increaseAlpha()
	{
		if (alpha < 1)
		{
			alpha += 0.01;
		}
		if (alpha > 1)
		{
			alpha = 1;
		}
	}

	@Override
	public void act(float delta)
	{
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		Color c = sprite.getColor();
		float a = c.a;
		c.a = alpha;
		sprite.setColor(c);
		sprite.setPosition(getX(), getY());
		sprite.draw(batch);
		c.a = a;
		sprite.setColor(c);
	}

}
