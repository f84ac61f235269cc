/*
 * Rebuilds a property form every time the shown element changes. setElemento stores the element
 * and calls atualiza, which moves to the event thread, rebuilds the panel from scratch, and adds
 * name, start, duration and region entries. For an Aplicativo it also adds the rows produced by
 * addPropriedades. Each editor writes straight into the element or attribute it was built for.
 * Text fields write when they lose focus, while spinners, combos and time managers write on every
 * change. addPropriedades chooses the widget from each attribute's tipo and can add rows to any
 * given panel.
 */
package renrarex.view;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import br.ufsc.incod.celula.view.Regiao;
import renrarex.RenraRexApp;
import renrarex.componentes.Aplicativo;
import renrarex.componentes.AtributoAplicativo;
import renrarex.componentes.GrupoAtributoAplicativo;
import renrarex.componentes.ImagemSelector;
import renrarex.componentes.PropriedadesGerais;
import renrarex.componentes.TimeManager;
import renrarex.componentes.propriedades.editor.PainelPropriedades;
import renrarex.componentes.propriedades.editor.PainelPropriedadesGrupo;

/**
 * Painel de propriedades do elemento selecionado: nome, inicio, duracao, regiao e, para um
 * aplicativo, seus atributos. As edicoes sao gravadas direto no elemento.
 */
public class Propriedades extends PainelPropriedades {

    /**
     * This is the element currently shown; null means the panel is empty.
     */
    private PropriedadesGerais elemento;

    public PropriedadesGerais getElemento() {
        return elemento;
    }

    /**
     * Mostra o elemento; null limpa o painel.
     */
    public void setElemento(PropriedadesGerais elemento) {
        this.elemento = elemento;
        atualiza();
    }

    /**
     * Refaz o painel a partir do elemento atual, na thread de eventos.
     */
    public void atualiza() {
        // Off the event thread, the method requeues itself and returns. The queued run reads
        // this.elemento when it executes, so it always shows the latest element set.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    atualiza();
                }
            });
            return;
        }
        reset();
        // cada campo grava no elemento para o qual foi feito, mesmo que outro ja tenha sido escolhido
        final PropriedadesGerais elemento = this.elemento;
        if (elemento != null) {
            final JTextField nome = new JTextField(elemento.getNome(), 15);
            // The name is written back when the field loses focus, not on each keystroke.
            nome.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent e) {
                    elemento.setNome(nome.getText());
                }
            });
            addPropriedade("Nome:", nome);

            TimeManager inicio = new TimeManager();
            inicio.setTime(elemento.getInicio());
            // The start and duration editors write to the element on every change, casting the
            // event value to long.
            inicio.addChangeListener(new renrarex.view.timeline.event.ChangeListener() {

                public void onChange(renrarex.view.timeline.event.ChangeEvent e) {
                    elemento.setInicio((long) e.getValor());
                }
            });
            addPropriedade("Início:", inicio);

            TimeManager duracao = new TimeManager();
            duracao.setTime(elemento.getDuracao());
            duracao.addChangeListener(new renrarex.view.timeline.event.ChangeListener() {

                public void onChange(renrarex.view.timeline.event.ChangeEvent e) {
                    elemento.setDuracao((long) e.getValor());
                }
            });
            addPropriedade("Duração:", duracao);

            Regiao regiao = new Regiao();
            regiao.setFont(getFont());
            regiao.setPropriedadeGeral(elemento);
            // The region button is bound to the same element as the fields above.
            addBotao(regiao, false);

            // Only an Aplicativo gets attribute rows; other elements show just the four common
            // entries.
            if (elemento instanceof Aplicativo) {
                addPropriedades(this, ((Aplicativo) elemento).getAtributos());
            }
        }
        // Components were added after the last layout, so the panel must be revalidated to show
        // them.
        revalidate();
        repaint();
    }

    /**
     * Acrescenta ao painel uma linha por atributo visivel, com o campo do seu tipo.
     * @return o numero de linhas acrescentadas
     */
    public int addPropriedades(PainelPropriedades painel, Vector<AtributoAplicativo> atributos) {
        // The count covers only visible attributes, groups included; for example, five attributes
        // with two hidden return 3.
        int linhas = 0;
        for (final AtributoAplicativo atributo : atributos) {
            if (atributo.isHidden()) {
                continue;
            }
            String titulo = atributo.getNome() + ":";
            String tipo = atributo.getTipo();
            // Groups are checked before tipo, so a group never gets a single-field editor,
            // whatever its tipo is.
            if (atributo instanceof GrupoAtributoAplicativo) {
                PainelPropriedadesGrupo grupo = new PainelPropriedadesGrupo((GrupoAtributoAplicativo) atributo, this);
                grupo.setFont(getFont());
                painel.addGrupo(grupo);
            } else if (tipo.equals("textarea")) {
                final JTextArea area = new JTextArea(atributo.getValor(), 5, 15);
                area.addFocusListener(new FocusAdapter() {

                    @Override
                    public void focusLost(FocusEvent e) {
                        atributo.setValor(area.getText());
                    }
                });
                painel.addPropriedade(titulo, new JScrollPane(area));
            } else if (tipo.equals("numero")) {
                // The value must parse as an integer of at least 0: a non-numeric value throws
                // NumberFormatException, and a negative one makes the model throw
                // IllegalArgumentException. Either way, building the rest of the panel is aborted.
                // The value is stored back as text, for example "12".
                final JSpinner spinner = new JSpinner(new SpinnerNumberModel(Integer.parseInt(atributo.getValor()), 0, null, 1));
                spinner.addChangeListener(new ChangeListener() {

                    public void stateChanged(ChangeEvent e) {
                        atributo.setValor(spinner.getValue().toString());
                    }
                });
                painel.addPropriedade(titulo, spinner);
            } else if (tipo.equals("cor")) {
                final JComboBox cores = new JComboBox(new String[]{"black", "blue", "green", "red", "yellow", "gray", "white"});
                // With nothing selected first, a value that is not in the list leaves the combo
                // empty instead of showing "black". The listener is attached after the initial
                // selection, so building the panel writes nothing.
                cores.setSelectedIndex(-1);
                cores.setSelectedItem(atributo.getValor());
                cores.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        atributo.setValor((String) cores.getSelectedItem());
                    }
                });
                painel.addPropriedade(titulo, cores);
            } else if (tipo.equals("imagem")) {
                ImagemSelector imagem = new ImagemSelector();
                imagem.setObj(atributo);
                imagem.setTamanho(75, 75);
                painel.addPropriedade(titulo, imagem);
            } else if (tipo.equals("fonte")) {
                final JComboBox fontes = Fonte.getComboBox();
                // The initial font is selected before the listener is attached, for the same
                // reason as the colour combo.
                Fonte.seleciona(fontes, atributo.getValor());
                fontes.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // The selected item is cast to MyListItemModel, and the text from its
                        // getFont becomes the stored value.
                        atributo.setValor(((MyListItemModel) fontes.getSelectedItem()).getFont());
                    }
                });
                painel.addPropriedade(titulo, fontes);
            } else if (tipo.equals("arquivo") || tipo.equals("posicao")) {
                final JTextField caminho = new JTextField(atributo.getValor(), 10);
                // The field is read-only, so the path changes only through the button.
                caminho.setEditable(false);
                JButton escolher = new JButton("Escolher...");
                escolher.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // A "posicao" attribute opens the region editor with the attribute instead
                        // of a file chooser.
                        if (atributo.getTipo().equals("posicao")) {
                            new EditorRegiao(RenraRexApp.getApplication().getMainFrame(), atributo).pack();
                            return;
                        }
                        JFileChooser f = new JFileChooser();
                        f.setAccessory(new FilePreviewer(f));
                        if (f.showOpenDialog(Propriedades.this) == JFileChooser.APPROVE_OPTION) {
                            try {
                                // The canonical path is absolute, with "." and ".." resolved. If
                                // it throws, neither the value nor the field changes.
                                atributo.setValor(f.getSelectedFile().getCanonicalPath());
                                caminho.setText(atributo.getValor());
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
                JPanel linha = new JPanel();
                linha.setOpaque(false);
                linha.add(caminho);
                linha.add(escolher);
                painel.addPropriedade(titulo, linha);
            } else {
                final JTextField texto = new JTextField(atributo.getValor(), 15);
                texto.addFocusListener(new FocusAdapter() {

                    @Override
                    public void focusLost(FocusEvent e) {
                        atributo.setValor(texto.getText());
                    }
                });
                painel.addPropriedade(titulo, texto);
            }
            // Only attributes that have their own properties get the gear button. Each click opens
            // a new 450x350 window at the screen origin listing those properties.
            if (atributo.getPropriedades().size() > 0) {
                JButton config = new JButton(new ImageIcon(getClass().getResource("/images/config.png")));
                config.setPreferredSize(new Dimension(22, 22));
                config.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        ListaPropriedadesAtributoAplicativo lista = new ListaPropriedadesAtributoAplicativo(atributo);
                        lista.atualiza();
                        JFrame frame = new JFrame(atributo.getNome());
                        frame.setContentPane(lista);
                        frame.setBounds(0, 0, 450, 350);
                        frame.setVisible(true);
                    }
                });
                painel.addBotao(config, true);
            }
            // Exactly one row is counted per visible attribute, whatever widget it got and whether
            // or not it has a gear button.
            linhas++;
        }
        return linhas;
    }
}
