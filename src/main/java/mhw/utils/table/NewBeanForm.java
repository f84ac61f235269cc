/*
 * Form class whose constructor calls initComponents, a method with an empty body.
 */
package mhw.utils.table;

public class NewBeanForm {

    /** Cria o formulario */
    public NewBeanForm() {
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        
    }
}
