package renrarex.componentes;

import java.io.File;
import java.io.Serializable;

public class Audio extends PropriedadesGerais implements Serializable{
    private File arquivo;

    public File getArquivo() {
        return arquivo;
    }

    /**
     * Also sets the display name to the file name, the full-screen region and a starting length of
     * 60 seconds, so arquivo must not be null.
     */
    public void setArquivo(File arquivo) {
        this.arquivo = arquivo;
        setNome(arquivo.getName());
        setRegiao("0,0,100%,100%");
        setDuracao(60);
    }
    
    public String toString(){
        return getNome();
    }
}
