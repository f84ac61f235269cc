/*
 * Holds one project's media: its resolution, a name, live Vector lists of videos, images,
 * applications and audios, and a flag for whether a main video exists. The getters hand out the
 * stored vectors themselves, so a caller that adds to or removes from them changes the project
 * directly. The setters swap in the caller's vector by reference. getMiddleware is the only
 * derived value, merged from the applications' own middleware lists.
 */
package renrarex.componentes;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import renrarex.Resolucao;

/**
 * Projeto com os videos, imagens, aplicativos e audios
 */

public class Projeto implements Serializable{
    
    
    private Resolucao resolucao;
    
    public Resolucao getResolucao() {
        return this.resolucao;
    }
    
    public void setResolucao(Resolucao resolucao) {
        this.resolucao=resolucao;
    }
   
    
    /**
     * Static, so these 640 by 480 defaults are shared by every project in the JVM and are not
     * written out when a project is serialized.
     */
    public static int realWidth=640;
    public static int realHeight=480;
   
    private String nome = "Projeto sem Nome";
    private Vector<Video> videos = new Vector<Video>();
    private Vector<Imagem> imagens = new Vector<Imagem>();
    private Vector<Aplicativo> aplicativos = new Vector<Aplicativo>();
    private Vector<Audio> audios = new Vector<Audio>();
    private boolean temVideoPrincipal = false;

    
    public boolean temVideoPrincipal() {
        return this.temVideoPrincipal;
            
    }
    
      public void setTemVideoPrincipal(boolean temVideoPrincipal) {
        this.temVideoPrincipal = temVideoPrincipal;
    }

    
    /**
     * Recebe todos os middlewares dos aplicativos
     * @return o vetor com a string middleware
     */

    public Vector<String> getMiddleware() {
        // Walks the applications in order and keeps each middleware string the first time it
        // appears. For applications listing [a, b] and [b, c] the result is [a, b, c]. With no
        // applications the result is empty.
        Vector<String> temp = new Vector<String>();
        Iterator<Aplicativo> it = this.aplicativos.iterator();
        while (it.hasNext()) {
            Aplicativo app = it.next();
            Iterator<String> it1 = app.getMiddleware().iterator();
            while (it1.hasNext()) {
                String string = it1.next();
                if (!temp.contains(string)) {
                    temp.add(string);
                }
            }
        }
        return temp;
    }
 

    public Vector<Aplicativo> getAplicativos() {
        return this.aplicativos;
    }

    public void setAplicativos(Vector<Aplicativo> aplicativos) {
        this.aplicativos = aplicativos;
    }

    public Vector<Audio> getAudios() {
        return this.audios;
    }

    public void setAudios(Vector<Audio> audios) {
        this.audios = audios;
    }

    public Vector<Imagem> getImagens() {
        return this.imagens;
    }

    public void setImagens(Vector<Imagem> imagens) {
        this.imagens = imagens;
    }

    public String getNome() {
        return this.nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Vector<Video> getVideos() {
        return this.videos;
    }

    public void setVideos(Vector<Video> videos) {
        this.videos = videos;
    }

}
