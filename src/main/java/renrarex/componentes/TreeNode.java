package renrarex.componentes;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * No da arvore da biblioteca: um nome de categoria ou um item de midia.
 */
public class TreeNode extends DefaultMutableTreeNode {

    public TreeNode(Object objeto) {
        super(objeto);
    }
}
