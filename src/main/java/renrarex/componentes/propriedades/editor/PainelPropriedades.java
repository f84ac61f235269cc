/*
 * Builds a vertical property form inside an inner panel `p` laid out with GridBagLayout, and wraps
 * `p` in this panel's BorderLayout center. The counter `cont` is the next free grid row: each add
 * method places its component at row `cont` and then advances it, except when a button is put
 * beside the previous row. Callers first add properties, nested panels or buttons in display
 * order; `reset` empties `p` and rewinds the counter so the form can be rebuilt. `setTitulo` sets
 * a border built from the title and `p`.
 */
package renrarex.componentes.propriedades.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import renrarex.view.timeline.BordaCelula1;

public class PainelPropriedades extends JPanel
{

	/**
	 * Demo: one panel with eight label/field rows followed by two nested panels of eight rows
	 * each, shown in a scroll pane.
	 */
	public static void main(String[] args)
	{
		JFrame j = new JFrame();
		j.setBounds(0, 0, 200, 500);
		PainelPropriedades p = new PainelPropriedades();
		p.setTitulo("Teste Propriedades");
		p.addPropriedade("Nome:", new JTextField("inicial"));
		p.addPropriedade("Combo:", new JComboBox());
		p.addPropriedade("Nome:", new JTextField("inicial"));
		p.addPropriedade("Combo:", new JComboBox());
		p.addPropriedade("Nome:", new JTextField("inicial"));
		p.addPropriedade("Combo:", new JComboBox());
		p.addPropriedade("Nome:", new JTextField("inicial"));
		p.addPropriedade("Combo:", new JComboBox());
		PainelPropriedades p1 = new PainelPropriedades();
		p1.setTitulo("Teste Grupo Propriedades");
		p1.addPropriedade("Nome:", new JTextField("inicial"));
		p1.addPropriedade("Combo:", new JComboBox());
		p1.addPropriedade("Nome:", new JTextField("inicial"));
		p1.addPropriedade("Combo:", new JComboBox());
		p1.addPropriedade("Nome:", new JTextField("inicial"));
		p1.addPropriedade("Combo:", new JComboBox());
		p1.addPropriedade("Nome:", new JTextField("inicial"));
		p1.addPropriedade("Combo:", new JComboBox());
		p.addGrupo(p1);
		PainelPropriedades p2 = new PainelPropriedades();
		p2.setTitulo("Teste Grupo Propriedades");
		p2.addPropriedade("Nome:", new JTextField("inicial"));
		p2.addPropriedade("Combo:", new JComboBox());
		p2.addPropriedade("Nome:", new JTextField("inicial"));
		p2.addPropriedade("Combo:", new JComboBox());
		p2.addPropriedade("Nome:", new JTextField("inicial"));
		p2.addPropriedade("Combo:", new JComboBox());
		p2.addPropriedade("Nome:", new JTextField("inicial"));
		p2.addPropriedade("Combo:", new JComboBox());
		p.addGrupo(p2);
		j.setContentPane(new JScrollPane(p));
		j.setVisible(true);
	}
	/**
	 * Layout of the inner panel `p`; all rows are added to `p`, not to this panel.
	 */
	private GridBagLayout layout = new GridBagLayout();
	private JPanel p;

	public PainelPropriedades()
	{
		p = new JPanel();

		// Must run before `setLayout(new BorderLayout())`, which replaces the GroupLayout that
		// `initComponents` installs.
		initComponents();
		setLayout(new BorderLayout());
		setBackground(new Color(228, 229, 231));
		p.setBackground(new Color(228, 229, 231));
		p.setLayout(layout);
		add(p, BorderLayout.CENTER);
		setMinimumSize(new Dimension(100, 100));
	}

	public void setTitulo(String titulo)
	{
		setBorder(new BordaCelula1(titulo, p));
	}
	/**
	 * Next grid row to fill; starts at 1, so the first row added to a fresh panel lands on gridy
	 * 1.
	 */
	private int cont = 1;

	public void addPropriedade(String titulo, JComponent comp)
	{
		addPropriedade(titulo, comp, 1);
	}

	/**
	 * Uses one row: the label goes in column 0 at its natural size, and the component goes in
	 * column 1 spanning `gridwidth` columns and filling its cell. For example, on a fresh panel
	 * the first call uses row 1 and leaves `cont` at 2.
	 */
	public void addPropriedade(String titulo, JComponent comp, int gridwidth)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = cont;
		gbc.gridwidth = 1;
		JLabel l = new JLabel(titulo);
		// The label takes this panel's font, not the inner panel's.
		l.setFont(getFont());
		l.setLabelFor(comp);
		p.add(l, gbc);
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.insets = new Insets(5, 5, 0, 5);
		gbc1.gridx = 1;
		gbc1.gridy = cont;
		gbc1.gridwidth = gridwidth;
		p.add(comp, gbc1);
		cont++;
	}

	/**
	 * The nested panel spans three columns and stretches horizontally. Its weightx of 400 makes it
	 * take most of the extra width.
	 */
	public void addGrupo(PainelPropriedades p)
	{
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.NORTH;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(1, 1, 0, 1);
		gbc1.gridx = 0;
		gbc1.gridy = cont;
		gbc1.gridwidth = 3;
		gbc1.weightx = 400;
		this.p.add(p, gbc1);
		cont++;
	}
	/**
	 * Same as `addGrupo`, but the component occupies only column 0.
	 */
	public void addGrupoUnico(JComponent p)
	{
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.NORTH;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(1, 1, 0, 1);
		gbc1.gridx = 0;
		gbc1.gridy = cont;
		gbc1.gridwidth = 1;
		gbc1.weightx = 400;
		this.p.add(p, gbc1);
		cont++;
	}

	/**
	 * Removes every row from `p`. Rows added afterwards start at gridy 0.
	 */
	public void reset()
	{
		this.p.removeAll();
		this.cont = 0;
	}
	/**
	 * If `lado` is true, the button goes in column 2 of the last filled row (`cont - 1`), beside
	 * the last property, and `cont` is not advanced. Otherwise it takes a new row three columns
	 * wide. For example, after two `addPropriedade` calls on a fresh panel `cont` is 3, so
	 * `addBotao(b, true)` lands at gridy 2.
	 */
	public void addBotao(JComponent comp, boolean lado)
	{
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.insets = new Insets(5, 5, 0, 5);
		if (lado)
		{
			gbc1.gridx = 2;
			gbc1.gridy = cont - 1;
			gbc1.gridwidth = 1;
		}
		else
		{
			gbc1.gridx = 0;
			gbc1.gridy = cont;
			gbc1.gridwidth = 3;
			cont++;
		}
		gbc1.weightx = 200;
		p.add(comp, gbc1);
	}

	private void initComponents()
	{
        setName("Form");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
	}
}
