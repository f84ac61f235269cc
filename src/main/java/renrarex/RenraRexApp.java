package renrarex;

import java.util.Locale;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * Classe principal da aplicacao.
 */
public class RenraRexApp extends SingleFrameApplication {

    /**
     * Cria e mostra a janela principal.
     */
    @Override
    protected void startup() {
        show(new RenraRexView(this));
    }

    /**
     * @return a instancia de RenraRexApp
     */
    public static RenraRexApp getApplication() {
        return Application.getInstance(RenraRexApp.class);
    }

    /**
     * O idioma salvo em configuration.xml vira o padrao antes de a janela ser criada.
     */
    public static void main(String[] args) {
        Locale.setDefault(Configuration.getConfiguration().getLocale());
        launch(RenraRexApp.class, args);
    }
}
