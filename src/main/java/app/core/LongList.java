/*
 * List of primitive longs for protobuf code, with index access and a mutable copy of a given
 * minimum capacity.
 */
package app.core;

public interface LongList extends ProtobufList {
      long getLong(int index);

      LongList mutableCopy(int minimumCapacity);

      @Override
      void ensureMutable();

      @Override
      ProtobufList subList(int fromIndex);

      @Override
      boolean isMutable();
}
