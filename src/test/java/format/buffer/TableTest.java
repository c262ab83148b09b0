package format.buffer;

import static org.junit.Assert.assertEquals;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

import org.junit.Test;

public class TableTest {

    @Test
    public void readsTheVtableOfABuiltTable() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.startTable(3);
        builder.addShort(0, (short) 7, 0);
        builder.addInt(1, 1234, 0);
        builder.finish(builder.endTable());
        ByteBuffer buffer = builder.dataBuffer();
        int root = buffer.position() + buffer.getInt(buffer.position());

        Table table = new Table();
        table.init(root, buffer);
        assertEquals(7, buffer.getShort(root + table.getShortField(4)));
        assertEquals(1234, buffer.getInt(root + table.getShortField(6)));
        assertEquals(0, table.getShortField(8));   // field 2 left at its default: not stored
        assertEquals(0, table.getShortField(40));  // past the vtable

        table.init(0, null);
        assertEquals(0, table.getShortField(4));
        assertEquals(null, table.buffer);
    }
}
