/*
 * Callback contract for reporting an element selection or a project change.
 */
package renrarex.view;

import renrarex.componentes.Projeto;
import renrarex.componentes.PropriedadesGerais;

public interface EventProjeto {

    void selecionado(PropriedadesGerais elemento);

    void alterado(Projeto projeto);
}
