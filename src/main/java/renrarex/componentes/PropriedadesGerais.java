/*
 * Abstract base for timed project items such as videos. It adds a start, a duration, an event
 * type, a region and a name to a timeline element, maps between its own colour codes and the
 * timeline's colours, and serves as its own drag-and-drop payload. The setters for start,
 * duration, event, name and region each call notificaMudancaPropriedade, which tells every
 * registered ChangeListener that something changed. The listener list is transient, so after
 * deserialization it comes back empty on first use and listeners must be registered again.
 */
package renrarex.componentes;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import renrarex.view.timeline.NTimeLine;
import renrarex.view.timeline.TimeElement;
import renrarex.view.timeline.event.ChangeEvent;
import renrarex.view.timeline.event.ChangeListener;

/**
 * Classe pai de todos os componentes de tempo usado dentro do projeto
 */
public abstract class PropriedadesGerais extends TimeElement implements Serializable,
        Transferable, Cloneable {

   

    private int corInicio;

    

    private long inicio;
    private long duracao;
    private int evento;
    private String regiao;
    private String nome;
  
    /**
     * Transient, so it is null after deserialization; add and notificaMudancaPropriedade both
     * recreate it before using it.
     */
    private transient Vector<ChangeListener> propriedades = new Vector<ChangeListener>();
    public static final int EVENTO_NULL=0;
    public static final int EVENTO_TIME=1;
    public static final int EVENTO_BT_AMARELO=2;
    public static final int EVENTO_BT_AZUL=3;
    public static final int EVENTO_BT_VERMELHO=4;
     public static final int EVENTO_BT_VERDE=5;
    public static final int COR_RED=0;
    public static final int COR_BLUE=1;
    public static final int COR_GREEN=2;
    public static final int COR_YELLOW=3;
   
    @Override
       public Object clone() throws CloneNotSupportedException {
           return super.clone();
       }
    
    
     @Override
    public Object getTransferData(DataFlavor df)
            throws UnsupportedFlavorException, IOException {
        // Returns this same object for any requested flavor, including stringFlavor, so a drop
        // inside the JVM receives the live instance rather than a copy.
        return this;
    }

    public static DataFlavor getFlavor() {
        try {
            // A JVM-local object-reference flavor naming this class. If the class cannot be
            // loaded, the error is logged and null is returned, and that null then lands in slot 0
            // of getTransferDataFlavors.
            return new DataFlavor(
                    "application/x-java-jvm-local-objectref;class=renrarex.componentes.PropriedadesGerais");
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PropriedadesGerais.class.getName()).log(
                    Level.SEVERE, null, ex);
        }
        return null;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // The local object flavor sits first, ahead of plain text, as the preferred one.
        DataFlavor dfs[] = new DataFlavor[2];
        dfs[1] = DataFlavor.stringFlavor;
        dfs[0] = PropriedadesGerais.getFlavor();
        return dfs;
       }

    @Override
    public boolean isDataFlavorSupported(DataFlavor df) {
        // Accepts every flavor, which matches getTransferData ignoring the flavor it is given.
        return true;
    }

    public long getInicio() {
        return this.inicio;
    }

    public void setInicio(long inicio) {
        long aux = this.inicio;
        this.inicio = inicio;
        notificaMudancaPropriedade("inicio", aux, this.duracao);
    }

    public long getDuracao() {
        return this.duracao;
    }

    public void setDuracao(long duracao) {
        long aux = this.duracao;
        this.duracao = duracao;
        notificaMudancaPropriedade("duracao", aux, duracao);
    }
   
    

    public int getCorInicio() {
       // Compares the element's timeline colour against four timeline colours in turn; any other
       // colour falls back to COR_RED.
       if(getColor()==NTimeLine.RED){
           return COR_RED;
       }
       
       if(getColor()==NTimeLine.BLUE){
           return COR_BLUE;
       }
       
       
       if(getColor()==NTimeLine.GREEN){
           return COR_GREEN;
       }

       if(getColor()==NTimeLine.YELLOW){
           return COR_YELLOW;
       }
       return COR_RED;
       }
    
    public Image getFileInteratividade(){
         // Loads a fresh button image from the classpath on each call, chosen by getCorInicio; an
         // unmatched colour gets the red button.
         switch (this.getCorInicio()) {
             
            case COR_BLUE:
                return new ImageIcon(getClass().getResource("/images/btBlue.png")).getImage();
               
            case COR_GREEN:
                return new ImageIcon(getClass().getResource("/images/btGreen.png")).getImage();
                 
            case COR_YELLOW:
                return new ImageIcon(getClass().getResource("/images/btYellow.png")).getImage();
                 
            default:
                return new ImageIcon(getClass().getResource("/images/btRed.png")).getImage();
             
        }
    }
    
    public String getCorInicioString() {
            switch (this.getCorInicio()) {
                case COR_BLUE:
                    return "BLUE";
                case COR_GREEN:
                    return "GREEN";
                case COR_YELLOW:
                    return "YELLOW";
                default:
                    return "RED";
            }
        }

    public void setCorInicio(int corInicio) {
        
        // Unknown codes fall to yellow here, while getCorInicio reports an unmatched colour as
        // red. So setCorInicio(7) followed by getCorInicio() returns COR_YELLOW.
        switch (corInicio) {
            case COR_RED:
                setColor(NTimeLine.RED);
                break;
            case COR_BLUE:
                setColor(NTimeLine.BLUE);
                break;
            case COR_GREEN:
                setColor(NTimeLine.GREEN);
                break;
            default:
                setColor(NTimeLine.YELLOW);
                break;
        }
        
    }
 

    public void add(ChangeListener listener) {
        if (this.propriedades == null) {
            this.propriedades = new Vector<ChangeListener>();
        }
        this.propriedades.add(listener);
    }

    protected void notificaMudancaPropriedade(String campo, Object old,
            Object novo){
        if (this.propriedades == null) {
            this.propriedades = new Vector<ChangeListener>();
        }
        // campo, old and novo are not passed on: every listener gets a new empty ChangeEvent, so
        // it cannot tell which property changed or what its earlier value was.
        for (ChangeListener c : this.propriedades) {
            c.onChange(new ChangeEvent());
           
        }
    }

    public int getEvento() {
        return this.evento;
    }

    public void setEvento(int evento) {
        Object aux = this.evento;
        this.evento = evento;
        notificaMudancaPropriedade("evento", aux, evento);
    }

    public String getNome() {
        return this.nome;
    }

    public void setNome(String nome) {
        Object aux = this.nome;
        this.nome = nome;
        notificaMudancaPropriedade("nome", aux, nome);
    }

    public String getRegiao() {
        return this.regiao;
    }

    public void setRegiao(String regiao) {
        Object aux = this.regiao;
        this.regiao = regiao;
        notificaMudancaPropriedade("regiao", aux, regiao);
    }

}
