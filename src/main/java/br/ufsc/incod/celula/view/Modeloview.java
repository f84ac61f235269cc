/*
 * Shows one Modelo as three stacked labels, each inside a titled border: its name, its description
 * rendered as HTML, and its preview image. The constructor builds the labels and sets their border
 * fonts. setModelo then fills the labels from the given Modelo and keeps it together with its
 * file.
 */
package br.ufsc.incod.celula.view;

import java.io.File;

import javax.swing.border.TitledBorder;

import renrarex.RenraRexApp;
import renrarex.RenraRexView;

public class Modeloview extends javax.swing.JPanel {
     /**
      * Last Modelo passed to setModelo, and that Modelo's file; both stay null until the first
      * call.
      */
     private Modelo modelo;
     private File arquivo;
     /**
      * RenraRexView's resource map, used here only for the shared font. Field initialisers run
      * before the constructor body, so the constructor can already read it.
      */
     org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(RenraRexApp.class).getContext().getResourceMap(RenraRexView.class);
    public Modeloview() {
        // Must run first: it creates the three labels and gives each a TitledBorder, which the
        // casts below depend on. The font from key propriedades1.font becomes the panel font and
        // then each border's title font.
        initComponents();
        setFont(resourceMap.getFont("propriedades1.font"));
        ((TitledBorder)nome.getBorder()).setTitleFont(getFont());
        ((TitledBorder)descricao.getBorder()).setTitleFont(getFont());
        ((TitledBorder)preview.getBorder()).setTitleFont(getFont());


    }

    /**
     * Copies the Modelo's name, description and preview icon into the labels. m must not be null,
     * because its fields are read straight away.
     */
    public void setModelo(Modelo m)
    {
        this.modelo=m;
        this.arquivo=m.arquivo;
        nome.setText(modelo.nome);
        // The HTML tags make the label render the description as HTML, so any markup inside it is
        // interpreted rather than shown.
        descricao.setText("<HTML>"+modelo.desc+"</HTML>");
        preview.setIcon(modelo.preview);
    }
    @SuppressWarnings("unchecked")
    private void initComponents() {

        nome = new javax.swing.JLabel();
        descricao = new javax.swing.JLabel();
        preview = new javax.swing.JLabel();

        setName("Form");

        // Local map for this class's own texts. It hides the field of the same name, which reads
        // RenraRexView's resources instead.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(RenraRexApp.class).getContext().getResourceMap(Modeloview.class);
        nome.setText(resourceMap.getString("nome.text"));
        nome.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("nome.border.title")));
        nome.setName("nome");

        descricao.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        descricao.setText(resourceMap.getString("descricao.text"));
        descricao.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("descricao.border.title")));
        descricao.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        descricao.setName("descricao");
        descricao.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        preview.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("preview.border.title")));
        preview.setName("preview");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(preview, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                    .addComponent(nome, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                    .addComponent(descricao, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, the name and description get fixed heights of 44 and 116, and only the
        // preview grows with the panel. Horizontally, all three share the full width.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(nome, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(descricao, javax.swing.GroupLayout.PREFERRED_SIZE, 116, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(preview, javax.swing.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private javax.swing.JLabel descricao;
    private javax.swing.JLabel nome;
    private javax.swing.JLabel preview;

}
