/*
 * Contract for a region editor panel: refresh it, set its area, and get or set the region's x, y,
 * width and height as strings.
 */
package br.ufsc.incod.celula.view.interfaces;

public interface PainelEditorRegiao {
    
    public void atualiza();
    
    public void setArea(String area);
    
    public String getRX();
    public void setRX(String rx);
    public String getRY();
    public void setRY(String ry);
    
    public String getRLargura();
    public void setRLargura(String largura);
    public String getRAltura();
    public void setRAltura(String altura);
}
