package app.anim;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * Base of the XML writers of the settings files: a subclass writes its elements in write() with
 * the helpers below, and buildContent() gives the document as text. Booleans are written as "1"
 * and "0", the form the config handlers read back.
 */
public abstract class XmlExporter {
    /** 1 writes the elements indented, one per line. */
    public final int format;
    public XmlSerializer serializer;
    /** Whether the last buildContent() wrote its document. */
    public boolean mSuccess = false;

    public XmlExporter(int format) {
        this.format = format;
    }

    /** Writes the document's elements; false when there is nothing to write. */
    public abstract boolean write(XmlSerializer output);

    /** The whole document as text, or null when write() failed. */
    public String buildContent() {
        StringWriter writer = new StringWriter();
        this.mSuccess = false;
        try {
            this.serializer = Xml.newSerializer();
            this.serializer.setOutput(writer);
            if (this.format == 1) {
                this.serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            }
            this.serializer.startDocument("UTF-8", true);
            if (write(this.serializer)) {
                this.serializer.endDocument();
                this.mSuccess = true;
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        this.serializer = null;
        return this.mSuccess ? writer.toString() : null;
    }

    public final void startTag(String name, Map attributes) {
        try {
            this.serializer.startTag(null, name);
            if (attributes != null) {
                for (Object key : attributes.keySet()) {
                    Object value = attributes.get(key);
                    this.serializer.attribute(null, key.toString(), value == null ? "" : value.toString());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void endTag(String name) {
        try {
            this.serializer.endTag(null, name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One element holding text; cdata writes the text as a CDATA section. A null text writes an empty element. */
    public final void writeText(String name, Map attributes, String text, boolean cdata) {
        startTag(name, attributes);
        try {
            if (text != null) {
                if (cdata) {
                    this.serializer.cdsect(text);
                } else {
                    this.serializer.text(text);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        endTag(name);
    }

    public final void writeInt(String name, Map attributes, int value) {
        writeText(name, attributes, String.valueOf(value), false);
    }

    public final void writeBoolean(String name, boolean value) {
        writeText(name, null, value ? "1" : "0", false);
    }
}
