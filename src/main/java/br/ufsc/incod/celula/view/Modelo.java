/*
 * Holds a model's file, name, description, type name and preview image, and displays as its name.
 */
package br.ufsc.incod.celula.view;

import java.io.File;

import javax.swing.ImageIcon;

public class Modelo{
    public File arquivo;
    public String nome;
    public String desc;
    public String nomeTipo;
    public ImageIcon preview;

    @Override
    public String toString(){
        return this.nome;
    }
}
