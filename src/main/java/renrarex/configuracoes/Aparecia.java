package renrarex.configuracoes;

import java.awt.Font;

/**
 * cria as configuração de aparencia do sistema
 */
public final class Aparecia
{

	public static Font fonte = new Font("Verdana", Font.BOLD, 10);
	public static Font fonteTitulo = new Font("Verdana", Font.BOLD, 15);
}
