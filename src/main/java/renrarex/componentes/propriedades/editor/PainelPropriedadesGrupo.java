/*
 * Edits a repeating attribute group, which holds a list of value rows, using two stacked
 * sub-panels. `plista` shows the stored rows in an ETable with a remove-button column. `pcad`
 * holds input fields generated by `Propriedades` from the group's template attributes, plus an add
 * button. Pressing the add button deep-copies the template into a new row, clears the template and
 * rebuilds `pcad`. `atualiza` wires this up, and `restart` rebuilds the form.
 */
package renrarex.componentes.propriedades.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.table.DefaultTableModel;

import mhw.utils.table.ButtonColumn;
import mhw.utils.table.ETable;
import mhw.utils.table.ETableInsertEvent;

import renrarex.componentes.Atributo;
import renrarex.componentes.AtributoAplicativo;
import renrarex.componentes.GrupoAtributoAplicativo;
import renrarex.view.Propriedades;

public class PainelPropriedadesGrupo extends PainelPropriedades
{

	GrupoAtributoAplicativo grupo;
	JButton bt;

	public PainelPropriedadesGrupo(GrupoAtributoAplicativo grupo, Propriedades propriedades)
	{
		// By the time `this()` returns, the field initializers have already created `eTable1`,
		// `plista` and `pcad`. That is why the no-argument constructor can configure `eTable1`
		// directly.
		this();
		this.propriedades = propriedades;
		atualiza(grupo);
	}

	public PainelPropriedadesGrupo()
	{
		super();
		eTable1.setEvento(new ETableInsertEvent()
		{

			// Wraps an inserted row vector as a two-cell table row: the group name first, then the
			// row itself.
			public Vector<Object> insertRow(Object obj)
			{
				Vector<AtributoAplicativo> obj1 = (Vector<AtributoAplicativo>) obj;
				Vector<Object> objs = new Vector<Object>();
				objs.add(grupo.getNome());
				objs.add(obj1);
				return objs;
			}
		});

		eTable1.setModel(new DefaultTableModel(new Object[][]
				{
				},
				new String[]
				{
					"Nome", "Valor", ""
				}));

		ButtonColumn botao1 = new ButtonColumn(eTable1, 2);

		botao1.setIcon(new ImageIcon(getClass().getResource("/images/remove.png")));

		botao1.setListener(new ActionListener()
		{

			// Removes the value row at the selected table index from the group, then reloads the
			// table from the updated list.
			public void actionPerformed(ActionEvent e)
			{
				ETable tabela = (ETable) e.getSource();
				int row = tabela.getSelectedRow();

				grupo.getValores().remove(row);

				eTable1.setLista(grupo.getValores());

			}
		});

	}

	/**
	 * If `propriedades` is null, only the sub-panel titles are set; no table, fields or add button
	 * are added.
	 */
	public void atualiza(GrupoAtributoAplicativo grupo)
	{
		this.grupo = grupo;
		plista.setTitulo("Lista " + grupo.getNome());
		pcad.setTitulo("Cad " + grupo.getNome());
		if (propriedades == null)
		{
			return;
		}
		eTable1.setLista(grupo.getValores());
		plista.addGrupoUnico(eTable1);
		// The int returned for the generated fields is passed to the table as its row size.
		int rowsize = propriedades.addPropriedades(pcad, grupo.getAtt());
		eTable1.setRowSize(rowsize);
		bt = new JButton("Adicionar " + grupo.getNome());
		bt.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// The copy is taken before the template is cleared further down; otherwise the
				// stored row would share the template objects. Nested groups copy their value
				// lists, and other attributes clone each `Atributo`. A clone failure is printed
				// and that property is skipped.
				java.util.Vector<AtributoAplicativo> temp = new java.util.Vector<AtributoAplicativo>();

				java.util.Iterator<AtributoAplicativo> it = grupo.getAtt().iterator();
				while (it.hasNext())
				{

					AtributoAplicativo obj = it.next();
					if (obj instanceof GrupoAtributoAplicativo)
					{
						GrupoAtributoAplicativo tt = new GrupoAtributoAplicativo(obj.getNome(), obj.getTipo(), obj.getDescricao(), obj.getType());
						tt.setValores(((GrupoAtributoAplicativo) obj).copyValores());
						temp.add(tt);
					}
					else
					{
						AtributoAplicativo tt = new AtributoAplicativo(obj.getNome(), obj.getValor(), obj.getTipo(), obj.getDescricao(), obj.getType(), obj.isHidden());
						Iterator<Atributo> itt = obj.getPropriedades().iterator();
						while (itt.hasNext())
						{
							try
							{
								Atributo atr = itt.next();
								tt.getPropriedades().add(atr.clone());
							}
							catch (CloneNotSupportedException ex)
							{
								ex.printStackTrace();
							}
						}
						temp.add(tt);
					}
				}
				getGrupo().getValores().add(temp);
				getGrupo().setValor("");
				// Resets the template for the next entry: every value is blanked and nested groups
				// get an empty row list.
				Iterator it1 = getGrupo().getAtt().iterator();
				while (it1.hasNext())
				{
					AtributoAplicativo atributoAplicativo = (AtributoAplicativo) it1.next();
					atributoAplicativo.setValor("");
					if (atributoAplicativo instanceof GrupoAtributoAplicativo)
					{
						((GrupoAtributoAplicativo) atributoAplicativo).setValores(new Vector<Vector<AtributoAplicativo>>());
					}
				}
				restart();
				getETable1().setLista(getGrupo().getValores());

			}
		});
		pcad.addGrupoUnico(bt);

		addGrupoUnico(plista);
		addGrupoUnico(pcad);
	}

	/**
	 * Requires a non-null `propriedades` and a prior `atualiza`, since it re-adds the same `bt`
	 * after regenerating the fields.
	 */
	public void restart()
	{
		pcad.reset();
		propriedades.addPropriedades(pcad, grupo.getAtt());
		pcad.addGrupoUnico(bt);
	}

	private PainelPropriedades plista = new PainelPropriedades();
	private PainelPropriedades pcad = new PainelPropriedades();
	private Propriedades propriedades;

	public Propriedades getPropriedades()
	{
		return propriedades;
	}

	public void setPropriedades(Propriedades propriedades)
	{
		this.propriedades = propriedades;
	}
	private ETable eTable1 = new ETable();

	public ETable getETable1()
	{
		return eTable1;
	}

	public void setETable1(ETable eTable1)
	{
		this.eTable1 = eTable1;
	}

	public GrupoAtributoAplicativo getGrupo()
	{
		return grupo;
	}

	public void setGrupo(GrupoAtributoAplicativo grupo)
	{
		this.grupo = grupo;
	}
}
