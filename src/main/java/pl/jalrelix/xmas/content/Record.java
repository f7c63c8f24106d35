/*
 * Lays out one table row of an icon and a left-aligned label, as wide as the given width and as
 * tall as the icon.
 */
package pl.jalrelix.xmas.content;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class Record extends Table {
	
	public String text;
	public Image icon;
	public Label label;
	
	public Record(Image icon, String text, BitmapFont font, float pading, float width, Color color) {
		this.icon = icon;
		this.text = text;
		
		pad(pading);
		setBounds(0, 0, width, icon.getHeight());
		
		Label.LabelStyle labelStyle = new Label.LabelStyle(font, color);
		
		this.label = new Label(text, labelStyle);
		
		label.setAlignment(Align.left);
		
		this.left();
		this.row().fillX().expandX().width(width);
		// The icon cell is the icon width minus the padding, and the label takes the rest: width
		// 300, icon 64 and pading 8 give 56 and 236.
		this.left().top().add(icon).padLeft(pading).width(icon.getWidth()-pading);
		this.add(label).padLeft(pading).fillX().expandX().width(width-icon.getWidth());
	}
}
