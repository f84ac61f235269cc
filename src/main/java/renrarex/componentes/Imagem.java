/*
 * A timeline image item that keeps its source file, starts with a duration of 20, sizes its region
 * to the image's pixel size, and reports a MIME type and a width-to-height ratio worked out from
 * the file.
 */
package renrarex.componentes;

import java.awt.Image;
import java.io.File;
import java.io.Serializable;

import javax.swing.ImageIcon;

public class Imagem extends PropriedadesGerais implements Serializable{
    /**
     * Not serialized; getImagem loads it again when it is null.
     */
    private transient Image imagem;
    private transient double proporcao;
    private File arquivo;

    public Imagem() {
        setDuracao(20);
    }
    
    public double getProporcao(){
        // Reloads the file on every call; an 800×600 image gives 800 / 600.0 = 1.333.
        imagem = new ImageIcon(getArquivo().getAbsolutePath()).getImage();
        proporcao =  imagem.getWidth(null)/(double)imagem.getHeight(null);
        return proporcao;
    }
    
    public String getType(){
        // Matches the extension anywhere in the name, in the order checked below, so "a.jpg.png"
        // gives image/jpeg.
        if(getNome().toLowerCase().indexOf(".jpg")>=0){
            return "image/jpeg";
        }
        if(getNome().toLowerCase().indexOf(".png")>=0){
            return "image/png";
        }
        if(getNome().toLowerCase().indexOf(".bmp")>=0){
            return "image/bmp";
        }
        if(getNome().toLowerCase().indexOf(".gif")>=0){
            return "image/gif";
        }
        
        return "image";
    }

    public Image getImagem() {
        if(imagem == null){
            imagem = new ImageIcon(getArquivo().getAbsolutePath()).getImage();
        }
        return imagem;
    }

    public File getArquivo() {
        return arquivo;
    }

    public void setArquivo(File arquivo) {
        this.arquivo = arquivo;
        // The full-screen region stays if reading the icon size throws; otherwise an 800×600 file
        // gives "0,0,800,600".
        setRegiao("0,0,100%,100%");
        try{
            ImageIcon temp = new ImageIcon(getArquivo().getAbsolutePath());
            setRegiao("0,0,"+temp.getIconWidth()+","+temp.getIconHeight());
        }catch(Exception e){}
        setNome(arquivo.getName());
    }

    public String toString() {
        return getNome();
    }
}
