package app.record;

import static org.junit.Assert.assertEquals;

import app.util.DataUtils;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RecordStoreTest {

    /** A streamed time (HH,mm,ss at GMT) reads as written, also in the noon hour. */
    @Test
    public void aNoonTimeReadsAsWritten() {
        RecordStore record = new RecordStore();
        record.putBytes(10, "12,08,05".getBytes(StandardCharsets.UTF_8));
        assertEquals("12:08:05", DataUtils.formatDate(record.getTime(10), "HH:mm:ss", 0));
    }
}
