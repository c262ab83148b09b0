package format.buffer;

import java.nio.ByteBuffer;

import support.SharedDefaults;

public class Table {
  public int tablePos;
  public int vtableOffset;
  public int vtableSize;
  public ByteBuffer buffer;

  public Table(){
    if (SharedDefaults.instance == null) {
      SharedDefaults.instance = new SharedDefaults();
    }
  }

  /**
   * Reads the short stored at the given offset past the table position, or 0 when the offset
   * is not below the stored size.
   *  
   * @param position The offset leading to the point to access
   */
  public int getShortField(final int position) {
    return position < vtableSize ? buffer.getShort(tablePos + position) : 0;
  }
  
  /**
   * Sets the table and position info for the class to read
   *  
   * @param pos The index to begin at
   * @param bb The underlying data buffer used
   */
  public void init(final int pos, final ByteBuffer bb) {
    buffer = bb;
    if(bb != null) {vtableOffset = pos;
    tablePos = pos - bb.getInt(pos);
    vtableSize = buffer.getShort(tablePos);
    }
    else{vtableOffset = 0;
    tablePos = 0;
    vtableSize = 0;
    }
  }
}
