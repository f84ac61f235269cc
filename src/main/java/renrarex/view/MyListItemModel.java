/*
 * Immutable entry for the font list, holding a font key and a display text; MyListRenderer uses
 * the key to look up a loaded Font.
 */
package renrarex.view;

/**
 * Entidade para item da lista de fontes, com
 *
 * atributos: fonte e texto
 */
class MyListItemModel
{
    private String font;
    private String text;

    public MyListItemModel(String newFont, String newText)
    {
        font = newFont;
        text = newText;
    }

    public String getFont()
    {
        return font;
    }

    public String getText()
    {
        return text;
    }
}
