package br.ufsc.incod.celula.view;

import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import renrarex.RenraRexApp;

public class Modeloview extends JPanel {

    private Modelo modelo;
    private File arquivo;

    /**
     * The model must not be null. Its name, description and preview are copied into the labels.
     */
    public void setModelo(Modelo m) {
        this.modelo = m;
        this.arquivo = m.arquivo;
        nome.setText(modelo.nome);
        // The HTML wrapper makes the JLabel wrap a long description over several lines.
        descricao.setText("<HTML>" + modelo.desc + "</HTML>");
        preview.setIcon(modelo.preview);
    }

    public Modeloview() {
        initComponents();
    }

    private void initComponents() {
    nome = new JLabel();
    descricao = new JLabel();
    preview = new JLabel();

    setName("Form"); // NOI18N


    // Texts and border titles come from the application's resource map for this class.
    // RenraRexApp must therefore be running before this panel is built.
    ResourceMap resourceMap = Application.getInstance(RenraRexApp.class).getContext().getResourceMap(Modeloview.class);
    nome.setText(resourceMap.getString("nome.text")); // NOI18N
    nome.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("nome.border.title"))); // NOI18N
    nome.setName("nome"); // NOI18N

    descricao.setHorizontalAlignment(SwingConstants.LEFT);
    descricao.setText(resourceMap.getString("descricao.text")); // NOI18N
    descricao.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("descricao.border.title"))); // NOI18N
    descricao.setHorizontalTextPosition(SwingConstants.LEFT);
    descricao.setName("descricao"); // NOI18N
    descricao.setVerticalTextPosition(SwingConstants.TOP);

    preview.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("preview.border.title"))); // NOI18N
    preview.setName("preview"); // NOI18N

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // All three labels share one column that starts at 376 pixels wide and stretches with the
    // panel.
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(preview, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                .addComponent(nome, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                .addComponent(descricao, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
            .addContainerGap())
    );
    // Name and description keep fixed heights of 44 and 116 pixels. Only the preview grows or
    // shrinks vertically.
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(nome, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(descricao, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(preview, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)
            .addContainerGap())
    );
}
    // Variables declaration - do not modify
    private JLabel descricao;
    private JLabel nome;
    private JLabel preview;
    // End of variables declaration
}
