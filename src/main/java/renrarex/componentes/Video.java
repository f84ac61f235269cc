/*
 * A timed project item backed by a file. setArquivo takes the file's name as the item's name and
 * resets the item to a full-screen region, start 0 and duration 60, with each of those setters
 * notifying listeners.
 */
package renrarex.componentes;

import java.io.File;
import java.io.Serializable;

/**
 * Controle e armazenamento de videos
 */
public class Video extends PropriedadesGerais implements Serializable{
    
  
    private File arquivo;
   
    
    
    /**
     * Every branch, and the fallback, returns video/mpeg, so the type is the same whatever the
     * name; a null name throws on toLowerCase.
     */
    public String getType(){
        if(this.getNome().toLowerCase().indexOf(".avi")>=0){
            return "video/mpeg";
        }
         if(this.getNome().toLowerCase().indexOf(".mpg")>=0){
            return "video/mpeg";
        }
          if(this.getNome().toLowerCase().indexOf(".mpeg")>=0){
            return "video/mpeg";
        }
          return "video/mpeg";
    }
    
    public File getArquivo()
    {
        return this.arquivo;
    }
    
    public void setArquivo(File arquivo)throws Exception{
        this.arquivo = arquivo;
        this.setNome(arquivo.getName());
        this.setRegiao("0,0,100%,100%");
        this.setInicio(0);
        this.setDuracao(60);
        
    }

    public String toString(){
        return this.getNome();
    }
}
