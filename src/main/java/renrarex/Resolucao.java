package renrarex;

/**
 * Resolucao de TV esperada para exibicao do projeto.
 */
public enum Resolucao {

    SD(640, 480),
    HD(1280, 720);
    private final int width;
    private final int height;

    private Resolucao(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
