/*
 * Keeps the application's locale in configuration.xml in the working directory, stored as XStream
 * XML in UTF-8. getConfiguration reads the file on every call and, if that fails for any reason,
 * builds a default pt-BR configuration and writes it back. setLocale saves each change at once.
 */
package renrarex;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public final class Configuration {

    /**
     * Returns a non-null instance whenever it returns: a null or wrongly typed parse result throws
     * at the cast or at getLocale and ends in the fallback.
     */
    public static Configuration getConfiguration() {
        Configuration config = null;
        FileInputStream input = null;
        try {
            File file = new File("configuration.xml");
            input = new FileInputStream(file);
            byte[] buff = new byte[(int) file.length()];
            input.read(buff);
            String xml = new String(buff, "UTF-8");
            XStream xstream = new XStream();
            // Lets XStream build Configuration objects while reading.
            xstream.allowTypes(new Class[]{Configuration.class});
            config = (Configuration) xstream.fromXML(xml);
            if (!(config.getLocale() instanceof Locale)) {
                input.close();
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            // A missing file, bad XML or a wrong type all end here; the default is saved so that
            // the next call finds a readable file.
            config = new Configuration();
            FileOutputStream out = null;
            try {
                File file = new File("configuration.xml");
                if (!file.exists()) {
                    file.createNewFile();
                }
                out = new FileOutputStream(file);
                XStream xstream = new XStream();
                out.write(xstream.toXML(config).getBytes("UTF-8"));
            } catch (Exception ex) {
                System.out.println(ex.toString());
                ex.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } finally {
            // Closes the input stream on both the success path and the fallback path.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return config;
    }
    private Locale locale = new Locale("pt", "BR");

    private Configuration() {
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Each change rewrites the whole file immediately.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
        this.save();
    }

    /**
     * Write errors are printed and swallowed, so setLocale never passes an I/O exception to its
     * caller; the stream is closed afterwards either way.
     */
    private void save() {
        FileOutputStream out = null;
        try {
            File file = new File("configuration.xml");
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            XStream xstream = new XStream();
            out.write(xstream.toXML(this).getBytes("UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
