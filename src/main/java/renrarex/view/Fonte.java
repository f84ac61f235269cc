/*
 * Supplies a combo box listing the fonts held by MyListRenderer, lets callers select an entry by
 * font name, and also serves as a plain file and name pair. getComboBox fills the model from the
 * renderer's fontList keys and uses that same renderer to draw the items; seleciona searches those
 * items. main tries to load a single TrueType font file.
 */
package renrarex.view;

import java.awt.Font;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class Fonte {

    static JComboBox getComboBox() {
        JComboBox combobox = new JComboBox() {

            {
                MyListRenderer render = new MyListRenderer();

                Map<String, Font> fontes = render.fontList;
                Set<String> chaves = fontes.keySet();
                // The array is sized by the key count and filled in the key set's iteration order;
                // each item gets the key for both arguments.
                MyListItemModel[] modelList = new MyListItemModel[chaves.size()];
                int cont = 0;
                Iterator<String> iterador = chaves.iterator();
                while (iterador.hasNext()) {
                    String chave = iterador.next();
                    modelList[cont++] = new MyListItemModel(chave, chave);
                }
                setModel(new DefaultComboBoxModel<MyListItemModel>(modelList));
                setRenderer(render);
            }
        };
        return combobox;
    }

    /**
     * Seleciona no combo a fonte guardada no valor, quando ela esta na lista.
     */
    static void seleciona(JComboBox combobox, String valor) {
        // Scans every item without stopping, so with duplicate names the last match stays
        // selected; with no match the selection is unchanged.
        for (int i = 0; i < combobox.getItemCount(); i++) {
            if (((MyListItemModel) combobox.getItemAt(i)).getFont().equals(valor)) {
                combobox.setSelectedIndex(i);
            }
        }
    }
    protected String file;
    protected String nome;

    @Override
    public String toString() {
        return nome;
    }

    @Override
    public boolean equals(Object obj) {
        // Two Fonte objects are equal when their names are equal, whatever their files.
        if (obj instanceof Fonte) {
            return this.nome.equals(((Fonte) obj).getNome());
        } else {
            return false;
        }

    }

    public Fonte() {
    }

    public String getFile() {
        return file;
    }

    public Fonte(String file, String nome) {
        this.file = file;
        this.nome = nome;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Tries to load one TrueType file, the first argument or else the fixed path. On any failure it
     * prints the stack trace and a message.
     */
    public static void main(String[] args) {
        String caminho = args.length > 0 ? args[0] : "/home/usuario/NetBeansProjects/CPTVDi/fonts/vera.ttf";

        try {
            File arquivo = new File(caminho);
            Font.createFont(Font.TRUETYPE_FONT, arquivo);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.err.println(caminho + " not loaded.  Using serif font.");
        }
    }
}
