/*
 * Renders font-list entries as labels, each entry drawn in its own font. The constructor loads
 * every TrueType file from the relative "fonts/" folder into fontList, keyed by file name and set
 * to 20 points. Each cell looks up the entry's font key in that map, so a key must equal a file
 * name exactly.
 */
package renrarex.view;

import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class MyListRenderer extends JLabel implements ListCellRenderer
{

  /**
   * Maps a file name, such as "x.ttf", to the font loaded from that file; it is filled only in the
   * constructor.
   */
  public Map<String, Font> fontList = new HashMap<String, Font>();

  public MyListRenderer()
  {
    // The path is relative to the process working directory.
    File f = new File("fonts/");
    String fontes[] = f.list();
    // sem pasta de fontes, nenhuma fonte e carregada
    if (fontes == null)
    {
      return;
    }
    for (int i = 0; i < fontes.length; i++)
    {
        String string = fontes[i];
        System.err.println("Fonte:" + string);
      // The match is case-insensitive and looks anywhere in the name, so "a.TTF" and "b.ttf.bak"
      // both qualify.
      if (string.toLowerCase().indexOf(".ttf") >= 0)
      {
        try
        {
            File cx = new File(f.getAbsolutePath() + "/" + string);
            System.err.println(cx.getAbsolutePath());
          Font font = Font.createFont(Font.TRUETYPE_FONT, cx);
          System.err.println("Size:" + font.getSize());
          font = font.deriveFont(20f);
          System.err.println("Size1:" + font.getSize());
          fontList.put(string, font);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
          System.err.println(string + " not loaded.  Using serif font.");
        }
      }
    }
  }

  /**
   * One label is reused for every cell; selection and focus are ignored, so selected rows look the
   * same as the others.
   */
  public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)
  {
    MyListItemModel item = (MyListItemModel)value;
    this.setFont(fontList.get(item.getFont()));
    this.setText(item.getText());
    return this;
  }
  }
//end class MyListRenderer
