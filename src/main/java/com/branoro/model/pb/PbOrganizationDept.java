/*
 * Defines two protobuf message types for department records, each with a builder and a read
 * interface. Dept carries sixteen fields: fourteen strings and two int32 counts, and only
 * departmentNumber is required. DeptList holds an ordered, repeated list of Dept. Parsing always
 * goes through a type's PARSER into a private stream constructor, which fills the fields and a bit
 * mask of present fields and keeps any unrecognized fields; writeTo and getSerializedSize emit
 * only fields whose presence bit is set. Builders keep mutable copies of the same values and bits,
 * and buildPartial moves them into a new immutable message. The outer static block builds the file
 * descriptor and the reflection accessor tables that both types hand out.
 */
package com.branoro.model.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//部门信息
public final class PbOrganizationDept {
	/**
	 * The outer class only groups the nested message types, builders and shared descriptor state,
	 * so this private constructor keeps it from being instantiated.
	 */
	private PbOrganizationDept() {
	}

	/**
	 * The messages here declare no extensions, so the body is empty and the registry passed in
	 * comes back unchanged.
	 */
	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	/**
	 * Protobuf type {@code DeptList}
	 */
	public static final class DeptList extends GeneratedMessage implements
			// @@protoc_insertion_point(message_implements:DeptList)
			DeptListOrBuilder {
		// Use DeptList.newBuilder() to construct.
		private DeptList(GeneratedMessage.Builder<?> builder) {
			// Only Builder.buildPartial calls this constructor. The unknown fields collected by
			// the builder become this message's fixed unknown set, so fields that were not
			// recognized during merging are still written by writeTo.
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		/**
		 * Only the static block uses this constructor, to make the default instance. It skips
		 * parsing and builder copying, and list_ stays null until that block calls initFields.
		 */
		private DeptList(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		/**
		 * This is the shared empty DeptList. Builder.mergeFrom(DeptList) compares against it by
		 * identity to skip work, and both getDefaultInstanceForType methods return it.
		 */
		private static final DeptList defaultInstance;

		public static DeptList getDefaultInstance() {
			return defaultInstance;
		}

		public DeptList getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Reads tags until tag 0, which marks the end of the input, or until parseUnknownField
		 * reports an end-group tag. Bit 1 of mutable_bitField0_ records whether list_ has already
		 * been replaced by a fresh ArrayList. The first element allocates that list and later
		 * elements reuse it.
		 */
		private DeptList(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			// initFields must run first so that list_ is the immutable empty list when the input
			// has no field 1. Without it, getListCount would dereference null.
			initFields();
			int mutable_bitField0_ = 0;
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					// Any tag other than 0 or 10 goes into the unknown set, including field 1 sent
					// with a different wire type. A false return means an end-group tag closed
					// this message, so the loop stops.
					default: {
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					// Tag 10 is field 1 with wire type 2, because (1 << 3) | 2 = 10. Each
					// occurrence appends one Dept, so three occurrences give a list of three in
					// wire order. Each element is parsed with parsePartialFrom, so a Dept without
					// departmentNumber is still accepted at this point.
					case 10: {
						if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
							list_ = new ArrayList<Dept>();
							mutable_bitField0_ |= 0x00000001;
						}
						list_.add(input.readMessage(Dept.PARSER,
								extensionRegistry));
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// On malformed input, the partly filled message is attached to the exception. The
				// finally block still freezes list_ and the unknown fields, so Builder.mergeFrom
				// can merge every element read before the error.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				// Plain I/O failures are rethrown as InvalidProtocolBufferException with the same
				// partial message attached, so callers handle a single exception type.
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				// The list is wrapped only if this parse allocated it. If no element arrived,
				// list_ is still the shared empty list from initFields, which is already
				// immutable.
				if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
					list_ = Collections.unmodifiableList(list_);
				}
				// The unknown fields are frozen even when parsing failed, so the partial message
				// handed out with the exception is fully readable.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		/**
		 * Returns the descriptor set by the assigner in the outer static block, which takes
		 * message type index 1 for DeptList.
		 */
		public static final Descriptors.Descriptor getDescriptor() {
			return PbOrganizationDept.internal_static_DeptList_descriptor;
		}

		/**
		 * Reflective field access by descriptor goes through this table.
		 * ensureFieldAccessorsInitialized binds the accessor name "List" to this class and its
		 * Builder on first use.
		 */
		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return PbOrganizationDept.internal_static_DeptList_fieldAccessorTable
					.ensureFieldAccessorsInitialized(DeptList.class,
							DeptList.Builder.class);
		}

		/**
		 * Every parseFrom and parseDelimitedFrom overload ends up in parsePartialFrom, which runs
		 * the stream constructor. The non-partial entry points of AbstractParser also reject any
		 * result whose isInitialized is false.
		 */
		public static Parser<DeptList> PARSER = new AbstractParser<DeptList>() {
			public DeptList parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new DeptList(input, extensionRegistry);
			}
		};

		@Override
		public Parser<DeptList> getParserForType() {
			return PARSER;
		}

		/**
		 * Field number 1 matches tag 10 in the parser and the writeMessage(1, ...) call in
		 * writeTo.
		 */
		public static final int LIST_FIELD_NUMBER = 1;
		/**
		 * Holds one of three things: the shared empty list, a list made unmodifiable at the end of
		 * parsing, or the list a builder hands over in buildPartial.
		 */
		private List<Dept> list_;

		/**
		 * Returns the stored list itself without copying. The parse path and the list-mode builder
		 * path both leave it wrapped unmodifiable or empty.
		 */
		public List<Dept> getListList() {
			return list_;
		}

		/**
		 * Returns the same list typed as the read-only interface, so no copy is made.
		 */
		public List<? extends DeptOrBuilder> getListOrBuilderList() {
			return list_;
		}

		public int getListCount() {
			return list_.size();
		}

		/**
		 * Throws IndexOutOfBoundsException for an index outside 0 to getListCount() - 1, just as
		 * List.get does.
		 */
		public Dept getList(int index) {
			return list_.get(index);
		}

		public DeptOrBuilder getListOrBuilder(int index) {
			return list_.get(index);
		}

		private void initFields() {
			list_ = Collections.emptyList();
		}

		/**
		 * A tri-state cache: -1 means not yet computed, 0 means known invalid and 1 means known
		 * valid. Caching is sound because the message never changes after construction.
		 */
		private byte memoizedIsInitialized = -1;

		/**
		 * The list is valid only if every Dept is valid, which means each one has
		 * departmentNumber; an empty list is valid. For example, with [a Dept numbered "D1", a
		 * Dept without a number], the check fails on the second element, the cache is set to 0 and
		 * the method returns false.
		 */
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
				return false;

			for (int i = 0; i < getListCount(); i++) {
				if (!getList(i).isInitialized()) {
					memoizedIsInitialized = 0;
					return false;
				}
			}
			memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Calling getSerializedSize first fills the memoized sizes of this message and of each
		 * Dept. writeMessage can then use those cached sizes for each element's length prefix.
		 * Elements are written in list order under field 1, followed by the unknown fields.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			for (int i = 0; i < list_.size(); i++) {
				output.writeMessage(1, list_.get(i));
			}
			getUnknownFields().writeTo(output);
		}

		/**
		 * A value of -1 means the size has not been computed yet, since a real size is never
		 * negative.
		 */
		private int memoizedSerializedSize = -1;

		/**
		 * Adds, for each element, one tag byte, the length varint and the body. For example, two
		 * Depts with 20-byte and 200-byte bodies cost (1 + 1 + 20) + (1 + 2 + 200) = 225 bytes,
		 * because 200 needs a two-byte varint. Unknown field bytes are added on top.
		 */
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;
			for (int i = 0; i < list_.size(); i++) {
				size += CodedOutputStream
						.computeMessageSize(1, list_.get(i));
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		@Override
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Like the other parseFrom overloads, this throws InvalidProtocolBufferException when any
		 * element lacks departmentNumber. To keep such data anyway, use Builder.mergeFrom followed
		 * by buildPartial.
		 */
		public static DeptList parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static DeptList parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static DeptList parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static DeptList parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static DeptList parseFrom(InputStream input) throws IOException {
			return PARSER.parseFrom(input);
		}

		public static DeptList parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Expects a varint length before the message, as writeDelimitedTo produces, and returns
		 * null when the stream is already at its end. This lets callers read several messages from
		 * one stream in turn.
		 */
		public static DeptList parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static DeptList parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		/**
		 * Reads until the end of the stream or an end-group tag, so a caller sharing one
		 * CodedInputStream between messages must limit it first.
		 */
		public static DeptList parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static DeptList parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Each call starts a fresh, empty builder that shares no state with any other builder.
		 */
		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Copies the prototype by merging it into an empty builder. The list stays shared with the
		 * prototype until the builder first modifies it.
		 */
		public static Builder newBuilder(DeptList prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		/**
		 * Used when this message is edited as a nested field of a parent builder. The parent is
		 * told about changes through onChanged.
		 */
		@Override
		protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Protobuf type {@code DeptList}
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder> implements
				// @@protoc_insertion_point(builder_implements:DeptList)
				DeptListOrBuilder {
			public static final Descriptors.Descriptor getDescriptor() {
				return PbOrganizationDept.internal_static_DeptList_descriptor;
			}

			@Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
				return PbOrganizationDept.internal_static_DeptList_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								DeptList.class, DeptList.Builder.class);
			}

			// Construct using PbOrganizationDept.DeptList.newBuilder()
			private Builder() {
				// When the library's alwaysUseFieldBuilders flag is set,
				// maybeForceBuilderInitialization creates the nested list builder at once instead
				// of on demand.
				maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
					getListFieldBuilder();
				}
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Resets the list in whichever mode is active. Clearing bit 1 makes the next edit
			 * allocate a new ArrayList rather than write into the discarded list.
			 */
			public Builder clear() {
				super.clear();
				if (listBuilder_ == null) {
					list_ = Collections.emptyList();
					bitField0_ = (bitField0_ & ~0x00000001);
				} else {
					listBuilder_.clear();
				}
				return this;
			}

			/**
			 * Copies through a built snapshot, so the clone and the original share no mutable
			 * list. The snapshot's list is unmodifiable, and the clone copies it on its first
			 * edit.
			 */
			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return PbOrganizationDept.internal_static_DeptList_descriptor;
			}

			public DeptList getDefaultInstanceForType() {
				return DeptList.getDefaultInstance();
			}

			/**
			 * Throws an UninitializedMessageException if any Dept lacks departmentNumber;
			 * buildPartial skips this check.
			 */
			public DeptList build() {
				DeptList result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Hands list_ to the result without copying. The list is wrapped unmodifiable and bit
			 * 1 is cleared, so a later addList on this builder copies into a new ArrayList instead
			 * of changing the message already built. In nested-builder mode, listBuilder_.build()
			 * supplies the list.
			 */
			public DeptList buildPartial() {
				DeptList result = new DeptList(this);
				int from_bitField0_ = bitField0_;
				if (listBuilder_ == null) {
					if (((bitField0_ & 0x00000001) == 0x00000001)) {
						list_ = Collections.unmodifiableList(list_);
						bitField0_ = (bitField0_ & ~0x00000001);
					}
					result.list_ = list_;
				} else {
					result.list_ = listBuilder_.build();
				}
				onBuilt();
				return result;
			}

			/**
			 * A DeptList takes the typed merge path. Any other message type goes through the
			 * superclass's descriptor-driven merge.
			 */
			public Builder mergeFrom(Message other) {
				if (other instanceof DeptList) {
					return mergeFrom((DeptList) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			/**
			 * Appends the other message's elements after this builder's and never replaces them.
			 * For example, a builder holding [A] merged with [B, C] ends with [A, B, C]. When this
			 * builder's list is empty, it borrows the other message's immutable list with bit 1
			 * cleared, putting off any copy until an edit.
			 */
			public Builder mergeFrom(DeptList other) {
				if (other == DeptList.getDefaultInstance())
					return this;
				if (listBuilder_ == null) {
					if (!other.list_.isEmpty()) {
						if (list_.isEmpty()) {
							list_ = other.list_;
							bitField0_ = (bitField0_ & ~0x00000001);
						} else {
							ensureListIsMutable();
							list_.addAll(other.list_);
						}
						onChanged();
					}
				} else {
					if (!other.list_.isEmpty()) {
						// If the nested builder is empty, it is disposed and the other message's
						// list is adopted directly. The nested builder is then recreated only if
						// the global flag forces one.
						if (listBuilder_.isEmpty()) {
							listBuilder_.dispose();
							listBuilder_ = null;
							list_ = other.list_;
							bitField0_ = (bitField0_ & ~0x00000001);
							listBuilder_ = com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders ? getListFieldBuilder()
									: null;
						} else {
							listBuilder_.addAllMessages(other.list_);
						}
					}
				}
				// Unknown fields from the other message are merged as well, so the built message
				// still writes them.
				this.mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Unlike the message's version, this result is not cached because a builder's contents
			 * keep changing. It checks every element, including elements still held as nested
			 * builders.
			 */
			public final boolean isInitialized() {
				for (int i = 0; i < getListCount(); i++) {
					if (!getList(i).isInitialized()) {

						return false;
					}
				}
				return true;
			}

			/**
			 * Parses the whole stream into a message and merges it. If parsing fails, the finally
			 * block still merges the partial message taken from the exception before the exception
			 * propagates, so the builder keeps every element read before the error.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				DeptList parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input,
							extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (DeptList) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * When bit 1 is set, list_ is a private ArrayList this builder may change. When it is
			 * clear, list_ may be shared with the empty list or with another message and must be
			 * copied first.
			 */
			private int bitField0_;

			/**
			 * Becomes null once getListFieldBuilder moves the contents into listBuilder_. From
			 * then on, every accessor reads listBuilder_ instead.
			 */
			private List<Dept> list_ = Collections.emptyList();

			/**
			 * Copy-on-write guard that runs before every in-place change to list_. For example,
			 * after merging a message's list, the first addList copies it, so that message's list
			 * stays as it was.
			 */
			private void ensureListIsMutable() {
				if (!((bitField0_ & 0x00000001) == 0x00000001)) {
					list_ = new ArrayList<Dept>(list_);
					bitField0_ |= 0x00000001;
				}
			}

			/**
			 * Created on demand when nested Dept builders are requested. Once created, the builder
			 * stays in this mode for the rest of its life.
			 */
			private RepeatedFieldBuilder<Dept, Dept.Builder, DeptOrBuilder> listBuilder_;

			/**
			 * Returns a read-only view, so callers cannot change list_ without going through
			 * methods that call onChanged.
			 */
			public List<Dept> getListList() {
				if (listBuilder_ == null) {
					return Collections.unmodifiableList(list_);
				} else {
					return listBuilder_.getMessageList();
				}
			}

			public int getListCount() {
				if (listBuilder_ == null) {
					return list_.size();
				} else {
					return listBuilder_.getCount();
				}
			}

			public Dept getList(int index) {
				if (listBuilder_ == null) {
					return list_.get(index);
				} else {
					return listBuilder_.getMessage(index);
				}
			}

			/**
			 * A null value is refused before the list is copied. An index outside the current size
			 * throws IndexOutOfBoundsException from List.set.
			 */
			public Builder setList(int index, Dept value) {
				if (listBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureListIsMutable();
					list_.set(index, value);
					onChanged();
				} else {
					listBuilder_.setMessage(index, value);
				}
				return this;
			}

			/**
			 * builderForValue.build() runs before anything is stored, so a Dept builder without
			 * departmentNumber throws here and the list stays unchanged.
			 */
			public Builder setList(int index, Dept.Builder builderForValue) {
				if (listBuilder_ == null) {
					ensureListIsMutable();
					list_.set(index, builderForValue.build());
					onChanged();
				} else {
					listBuilder_.setMessage(index, builderForValue.build());
				}
				return this;
			}

			/**
			 * Appends at the end. Null is refused before the copy-on-write step, so a failed call
			 * leaves the builder exactly as it was.
			 */
			public Builder addList(Dept value) {
				if (listBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureListIsMutable();
					list_.add(value);
					onChanged();
				} else {
					listBuilder_.addMessage(value);
				}
				return this;
			}

			/**
			 * Inserts at the index and shifts later elements right. An index equal to the current
			 * size appends.
			 */
			public Builder addList(int index, Dept value) {
				if (listBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureListIsMutable();
					list_.add(index, value);
					onChanged();
				} else {
					listBuilder_.addMessage(index, value);
				}
				return this;
			}

			/**
			 * Builds the element first, so it throws when departmentNumber is missing and the list
			 * is left unchanged.
			 */
			public Builder addList(Dept.Builder builderForValue) {
				if (listBuilder_ == null) {
					ensureListIsMutable();
					list_.add(builderForValue.build());
					onChanged();
				} else {
					listBuilder_.addMessage(builderForValue.build());
				}
				return this;
			}

			public Builder addList(int index, Dept.Builder builderForValue) {
				if (listBuilder_ == null) {
					ensureListIsMutable();
					list_.add(index, builderForValue.build());
					onChanged();
				} else {
					listBuilder_.addMessage(index, builderForValue.build());
				}
				return this;
			}

			/**
			 * Adds the elements in iteration order after any existing ones, copying list_ first if
			 * it is shared.
			 */
			public Builder addAllList(Iterable<? extends Dept> values) {
				if (listBuilder_ == null) {
					ensureListIsMutable();
					com.google.protobuf.GeneratedMessage.Builder.addAll(
							values, list_);
					onChanged();
				} else {
					listBuilder_.addAllMessages(values);
				}
				return this;
			}

			/**
			 * Swaps in the shared empty list instead of clearing in place, because list_ may also
			 * belong to a message already built.
			 */
			public Builder clearList() {
				if (listBuilder_ == null) {
					list_ = Collections.emptyList();
					bitField0_ = (bitField0_ & ~0x00000001);
					onChanged();
				} else {
					listBuilder_.clear();
				}
				return this;
			}

			/**
			 * Copies first, so a list shared with an earlier built message is not shortened. An
			 * index outside the list throws IndexOutOfBoundsException.
			 */
			public Builder removeList(int index) {
				if (listBuilder_ == null) {
					ensureListIsMutable();
					list_.remove(index);
					onChanged();
				} else {
					listBuilder_.remove(index);
				}
				return this;
			}

			/**
			 * Switches this builder to nested-builder mode for good. Edits made through the
			 * returned Dept.Builder show up in the list on the next build.
			 */
			public Dept.Builder getListBuilder(int index) {
				return getListFieldBuilder().getBuilder(index);
			}

			public DeptOrBuilder getListOrBuilder(int index) {
				if (listBuilder_ == null) {
					return list_.get(index);
				} else {
					return listBuilder_.getMessageOrBuilder(index);
				}
			}

			public List<? extends DeptOrBuilder> getListOrBuilderList() {
				if (listBuilder_ != null) {
					return listBuilder_.getMessageOrBuilderList();
				} else {
					return Collections.unmodifiableList(list_);
				}
			}

			/**
			 * Appends a new empty Dept builder and returns it. That element makes build() fail
			 * until its departmentNumber is set.
			 */
			public Dept.Builder addListBuilder() {
				return getListFieldBuilder().addBuilder(
						Dept.getDefaultInstance());
			}

			public Dept.Builder addListBuilder(int index) {
				return getListFieldBuilder().addBuilder(index,
						Dept.getDefaultInstance());
			}

			/**
			 * Forces nested-builder mode and returns builders for every element, in list order.
			 */
			public List<Dept.Builder> getListBuilderList() {
				return getListFieldBuilder().getBuilderList();
			}

			/**
			 * Moves list_ into a RepeatedFieldBuilder. Bit 1 is passed along so the builder knows
			 * whether it owns the list or must copy before editing, and isClean so its change
			 * notices reach the parent correctly. list_ is set to null so no path reads stale
			 * data.
			 */
			private RepeatedFieldBuilder<Dept, Dept.Builder, DeptOrBuilder> getListFieldBuilder() {
				if (listBuilder_ == null) {
					listBuilder_ = new RepeatedFieldBuilder<Dept, Dept.Builder, DeptOrBuilder>(
							list_,
							((bitField0_ & 0x00000001) == 0x00000001),
							getParentForChildren(), isClean());
					list_ = null;
				}
				return listBuilder_;
			}

			// @@protoc_insertion_point(builder_scope:DeptList)
		}

		static {
			// Builds the default instance with the noInit constructor and then gives it the empty
			// list. This is the instance mergeFrom compares by identity.
			defaultInstance = new DeptList(true);
			defaultInstance.initFields();
		}

		// @@protoc_insertion_point(class_scope:DeptList)
	}

	/**
	 * Read interface shared by DeptList and its Builder, so code can read either one without
	 * building.
	 */
	public interface DeptListOrBuilder extends MessageOrBuilder {

		// repeated .Dept list = 1;
		List<Dept> getListList();

		Dept getList(int index);

		int getListCount();

		List<? extends DeptOrBuilder> getListOrBuilderList();

		DeptOrBuilder getListOrBuilder(int index);
	}

	/**
	 * Protobuf type {@code Dept}
	 */
	public static final class Dept extends GeneratedMessage implements
			// @@protoc_insertion_point(message_implements:Dept)
			DeptOrBuilder {
		// Use Dept.newBuilder() to construct.
		private Dept(GeneratedMessage.Builder<?> builder) {
			// Only Builder.buildPartial calls this constructor; buildPartial then copies the field
			// values and presence bits in directly.
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		/**
		 * Only the static block uses this constructor. The string fields stay null until
		 * initFields sets them to empty strings.
		 */
		private Dept(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		private static final Dept defaultInstance;

		public static Dept getDefaultInstance() {
			return defaultInstance;
		}

		public Dept getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Each recognized tag sets that field's presence bit and stores its value. When a field
		 * appears twice, the last value wins: tag 18 carrying "Sales" and then "Ops" leaves
		 * departmentName as "Ops". String fields are kept as raw ByteString and decoded only when
		 * a String getter is called.
		 */
		private Dept(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					// String tags are the field number times 8 plus wire type 2, so field 1 gives
					// 10, field 2 gives 18, and so on up to field 14, which gives 114. A string
					// field sent with another wire type does not match any case and ends up in the
					// unknown fields.
					case 10: {
						bitField0_ |= 0x00000001;
						departmentNumber_ = input.readBytes();
						break;
					}
					case 18: {
						bitField0_ |= 0x00000002;
						departmentName_ = input.readBytes();
						break;
					}
					case 26: {
						bitField0_ |= 0x00000004;
						displayName_ = input.readBytes();
						break;
					}
					case 34: {
						bitField0_ |= 0x00000008;
						mail_ = input.readBytes();
						break;
					}
					case 42: {
						bitField0_ |= 0x00000010;
						parentId_ = input.readBytes();
						break;
					}
					case 50: {
						bitField0_ |= 0x00000020;
						parentName_ = input.readBytes();
						break;
					}
					case 58: {
						bitField0_ |= 0x00000040;
						personIncharge_ = input.readBytes();
						break;
					}
					case 66: {
						bitField0_ |= 0x00000080;
						ostyle_ = input.readBytes();
						break;
					}
					case 74: {
						bitField0_ |= 0x00000100;
						isRoot_ = input.readBytes();
						break;
					}
					case 82: {
						bitField0_ |= 0x00000200;
						displayId_ = input.readBytes();
						break;
					}
					case 90: {
						bitField0_ |= 0x00000400;
						modifytimestamp_ = input.readBytes();
						break;
					}
					case 98: {
						bitField0_ |= 0x00000800;
						code_ = input.readBytes();
						break;
					}
					case 106: {
						bitField0_ |= 0x00001000;
						departmentNameEn_ = input.readBytes();
						break;
					}
					case 114: {
						bitField0_ |= 0x00002000;
						displayNameEn_ = input.readBytes();
						break;
					}
					// The int32 fields use wire type 0, so field 15 gives 15 × 8 = 120 and field
					// 16 gives 128. readInt32 keeps the low 32 bits of the varint.
					case 120: {
						bitField0_ |= 0x00004000;
						empCount_ = input.readInt32();
						break;
					}
					case 128: {
						bitField0_ |= 0x00008000;
						hasSubs_ = input.readInt32();
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// The fields read so far, with their presence bits, travel with the exception so
				// that Builder.mergeFrom can keep them.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				// The unknown set is frozen whether or not parsing succeeded, just as in DeptList.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return PbOrganizationDept.internal_static_Dept_descriptor;
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return PbOrganizationDept.internal_static_Dept_fieldAccessorTable
					.ensureFieldAccessorsInitialized(Dept.class,
							Dept.Builder.class);
		}

		/**
		 * Same funnel as DeptList.PARSER. Non-partial parsing rejects any Dept without
		 * departmentNumber.
		 */
		public static Parser<Dept> PARSER = new AbstractParser<Dept>() {
			public Dept parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Dept(input, extensionRegistry);
			}
		};

		@Override
		public Parser<Dept> getParserForType() {
			return PARSER;
		}

		/**
		 * Holds one presence bit per field in field-number order, from 0x1 for field 1 to 0x8000
		 * for field 16. For example, departmentName and mail present gives 0x2 | 0x8 = 0xA. A
		 * field whose bit is clear is never written, even if its value is non-empty.
		 */
		private int bitField0_;
		// required string departmentNumber = 1;
		public static final int DEPARTMENTNUMBER_FIELD_NUMBER = 1;
		/**
		 * Holds either a String or the ByteString read from the wire. The two getters switch
		 * between the forms and cache whichever they produce.
		 */
		private Object departmentNumber_;

		public boolean hasDepartmentNumber() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}

		/**
		 * Decodes on the first call. The String is cached only when the bytes are valid UTF-8, so
		 * invalid input keeps its original bytes for getDepartmentNumberBytes and for writing,
		 * while each call returns a freshly decoded string.
		 */
		public String getDepartmentNumber() {
			Object ref = departmentNumber_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					departmentNumber_ = s;
				}
				return s;
			}
		}

		/**
		 * Encodes and caches the UTF-8 form, which writeTo and getSerializedSize read. After this,
		 * the field holds a ByteString again, and the next getDepartmentNumber decodes it.
		 */
		public ByteString getDepartmentNumberBytes() {
			Object ref = departmentNumber_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				departmentNumber_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional string departmentName = 2;
		public static final int DEPARTMENTNAME_FIELD_NUMBER = 2;
		/**
		 * Uses the same String-or-ByteString caching as departmentNumber_, under presence bit 0x2.
		 */
		private Object departmentName_;

		public boolean hasDepartmentName() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}

		public String getDepartmentName() {
			Object ref = departmentName_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					departmentName_ = s;
				}
				return s;
			}
		}

		public ByteString getDepartmentNameBytes() {
			Object ref = departmentName_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				departmentName_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional string displayName = 3;
		public static final int DISPLAYNAME_FIELD_NUMBER = 3;
		/**
		 * Uses the same lazy decoding under bit 0x4. If the field is absent, the getter returns
		 * the empty string set by initFields.
		 */
		private Object displayName_;

		public boolean hasDisplayName() {
			return ((bitField0_ & 0x00000004) == 0x00000004);
		}

		public String getDisplayName() {
			Object ref = displayName_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					displayName_ = s;
				}
				return s;
			}
		}

		public ByteString getDisplayNameBytes() {
			Object ref = displayName_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				displayName_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional string mail = 4;
		public static final int MAIL_FIELD_NUMBER = 4;
		/**
		 * Presence bit 0x8. Nothing here checks the format of the text; any UTF-8 string is kept
		 * as given.
		 */
		private Object mail_;

		public boolean hasMail() {
			return ((bitField0_ & 0x00000008) == 0x00000008);
		}

		public String getMail() {
			Object ref = mail_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					mail_ = s;
				}
				return s;
			}
		}

		public ByteString getMailBytes() {
			Object ref = mail_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				mail_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional string parentId = 5;
		public static final int PARENTID_FIELD_NUMBER = 5;
		/**
		 * Presence bit 0x10. The text is stored and returned as is; nothing in this class checks
		 * it against another Dept.
		 */
		private Object parentId_;

		public boolean hasParentId() {
			return ((bitField0_ & 0x00000010) == 0x00000010);
		}

		public String getParentId() {
			Object ref = parentId_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					parentId_ = s;
				}
				return s;
			}
		}

		public ByteString getParentIdBytes() {
			Object ref = parentId_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				parentId_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional string parentName = 6;
		public static final int PARENTNAME_FIELD_NUMBER = 6;
		private Object parentName_;

		public boolean hasParentName() {
			return ((bitField0_ & 0x00000020) == 0x00000020);
		}

		public String getParentName() {
			Object ref = parentName_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					parentName_ = s;
				}
				return s;
			}
		}

		public ByteString getParentNameBytes() {
			Object ref = parentName_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				parentName_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional string personIncharge = 7;
		public static final int PERSONINCHARGE_FIELD_NUMBER = 7;
		private Object personIncharge_;

		public boolean hasPersonIncharge() {
			return ((bitField0_ & 0x00000040) == 0x00000040);
		}

		public String getPersonIncharge() {
			Object ref = personIncharge_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					personIncharge_ = s;
				}
				return s;
			}
		}

		public ByteString getPersonInchargeBytes() {
			Object ref = personIncharge_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				personIncharge_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional string ostyle = 8;
		public static final int OSTYLE_FIELD_NUMBER = 8;
		/**
		 * Presence bit 0x80. The value is a free-form string and nothing here restricts it.
		 */
		private Object ostyle_;

		public boolean hasOstyle() {
			return ((bitField0_ & 0x00000080) == 0x00000080);
		}

		public String getOstyle() {
			Object ref = ostyle_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					ostyle_ = s;
				}
				return s;
			}
		}

		public ByteString getOstyleBytes() {
			Object ref = ostyle_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				ostyle_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional string isRoot = 9;
		public static final int ISROOT_FIELD_NUMBER = 9;
		/**
		 * Presence bit 0x100. It is held as a string, so any text is accepted, not only a true or
		 * false value.
		 */
		private Object isRoot_;

		public boolean hasIsRoot() {
			return ((bitField0_ & 0x00000100) == 0x00000100);
		}

		public String getIsRoot() {
			Object ref = isRoot_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					isRoot_ = s;
				}
				return s;
			}
		}

		public ByteString getIsRootBytes() {
			Object ref = isRoot_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				isRoot_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional string displayId = 10;
		public static final int DISPLAYID_FIELD_NUMBER = 10;
		private Object displayId_;

		public boolean hasDisplayId() {
			return ((bitField0_ & 0x00000200) == 0x00000200);
		}

		public String getDisplayId() {
			Object ref = displayId_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					displayId_ = s;
				}
				return s;
			}
		}

		public ByteString getDisplayIdBytes() {
			Object ref = displayId_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				displayId_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional string modifytimestamp = 11;
		public static final int MODIFYTIMESTAMP_FIELD_NUMBER = 11;
		/**
		 * Presence bit 0x400. It is kept as plain text, and nothing here parses or checks it as a
		 * time.
		 */
		private Object modifytimestamp_;

		public boolean hasModifytimestamp() {
			return ((bitField0_ & 0x00000400) == 0x00000400);
		}

		public String getModifytimestamp() {
			Object ref = modifytimestamp_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					modifytimestamp_ = s;
				}
				return s;
			}
		}

		public ByteString getModifytimestampBytes() {
			Object ref = modifytimestamp_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				modifytimestamp_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional string code = 12;
		public static final int CODE_FIELD_NUMBER = 12;
		private Object code_;

		public boolean hasCode() {
			return ((bitField0_ & 0x00000800) == 0x00000800);
		}

		public String getCode() {
			Object ref = code_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					code_ = s;
				}
				return s;
			}
		}

		public ByteString getCodeBytes() {
			Object ref = code_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				code_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional string departmentNameEn = 13;
		public static final int DEPARTMENTNAMEEN_FIELD_NUMBER = 13;
		/**
		 * Presence bit 0x1000. It is independent of departmentName_; setting one leaves the other
		 * unchanged.
		 */
		private Object departmentNameEn_;

		public boolean hasDepartmentNameEn() {
			return ((bitField0_ & 0x00001000) == 0x00001000);
		}

		public String getDepartmentNameEn() {
			Object ref = departmentNameEn_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					departmentNameEn_ = s;
				}
				return s;
			}
		}

		public ByteString getDepartmentNameEnBytes() {
			Object ref = departmentNameEn_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				departmentNameEn_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional string displayNameEn = 14;
		public static final int DISPLAYNAMEEN_FIELD_NUMBER = 14;
		private Object displayNameEn_;

		public boolean hasDisplayNameEn() {
			return ((bitField0_ & 0x00002000) == 0x00002000);
		}

		public String getDisplayNameEn() {
			Object ref = displayNameEn_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					displayNameEn_ = s;
				}
				return s;
			}
		}

		public ByteString getDisplayNameEnBytes() {
			Object ref = displayNameEn_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				displayNameEn_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional int32 empCount = 15;
		public static final int EMPCOUNT_FIELD_NUMBER = 15;
		/**
		 * Defaults to 0. hasEmpCount tells a count that was sent as 0 apart from one that was
		 * never sent.
		 */
		private int empCount_;

		public boolean hasEmpCount() {
			return ((bitField0_ & 0x00004000) == 0x00004000);
		}

		public int getEmpCount() {
			return empCount_;
		}

		// optional int32 hasSubs = 16;
		public static final int HASSUBS_FIELD_NUMBER = 16;
		/**
		 * Any int32 value is accepted and written back; nothing here limits it to 0 or 1.
		 */
		private int hasSubs_;

		public boolean hasHasSubs() {
			return ((bitField0_ & 0x00008000) == 0x00008000);
		}

		public int getHasSubs() {
			return hasSubs_;
		}

		/**
		 * Every string starts as an empty String and each int as 0, so the getters on an absent
		 * field return "" or 0 and never null.
		 */
		private void initFields() {
			departmentNumber_ = "";
			departmentName_ = "";
			displayName_ = "";
			mail_ = "";
			parentId_ = "";
			parentName_ = "";
			personIncharge_ = "";
			ostyle_ = "";
			isRoot_ = "";
			displayId_ = "";
			modifytimestamp_ = "";
			code_ = "";
			departmentNameEn_ = "";
			displayNameEn_ = "";
			empCount_ = 0;
			hasSubs_ = 0;
		}

		private byte memoizedIsInitialized = -1;

		/**
		 * Only departmentNumber is required, so a Dept with just that field is complete. The
		 * answer is cached because the message never changes.
		 */
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1)
				return isInitialized == 1;

			if (!hasDepartmentNumber()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Writes present fields in ascending field-number order, each from its ByteString form,
		 * and then the unknown fields. An empty string whose bit is set is still written:
		 * departmentName set to "" produces tag 18 followed by a zero length.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				output.writeBytes(1, getDepartmentNumberBytes());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				output.writeBytes(2, getDepartmentNameBytes());
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				output.writeBytes(3, getDisplayNameBytes());
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				output.writeBytes(4, getMailBytes());
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				output.writeBytes(5, getParentIdBytes());
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				output.writeBytes(6, getParentNameBytes());
			}
			if (((bitField0_ & 0x00000040) == 0x00000040)) {
				output.writeBytes(7, getPersonInchargeBytes());
			}
			if (((bitField0_ & 0x00000080) == 0x00000080)) {
				output.writeBytes(8, getOstyleBytes());
			}
			if (((bitField0_ & 0x00000100) == 0x00000100)) {
				output.writeBytes(9, getIsRootBytes());
			}
			if (((bitField0_ & 0x00000200) == 0x00000200)) {
				output.writeBytes(10, getDisplayIdBytes());
			}
			if (((bitField0_ & 0x00000400) == 0x00000400)) {
				output.writeBytes(11, getModifytimestampBytes());
			}
			if (((bitField0_ & 0x00000800) == 0x00000800)) {
				output.writeBytes(12, getCodeBytes());
			}
			if (((bitField0_ & 0x00001000) == 0x00001000)) {
				output.writeBytes(13, getDepartmentNameEnBytes());
			}
			if (((bitField0_ & 0x00002000) == 0x00002000)) {
				output.writeBytes(14, getDisplayNameEnBytes());
			}
			if (((bitField0_ & 0x00004000) == 0x00004000)) {
				output.writeInt32(15, empCount_);
			}
			if (((bitField0_ & 0x00008000) == 0x00008000)) {
				output.writeInt32(16, hasSubs_);
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * For example, departmentNumber "D01" and empCount 12 cost (1 + 1 + 3) + (1 + 1) = 7
		 * bytes. Field 16's tag 128 needs a two-byte varint, so hasSubs = 1 costs 3 bytes. A
		 * negative empCount is sign-extended to a ten-byte varint and costs 11 bytes.
		 */
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;
			// The Bytes getters called here turn cached Strings into ByteStrings, so the later
			// writeTo reuses the encoded bytes instead of encoding again.
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				size += CodedOutputStream.computeBytesSize(1,
						getDepartmentNumberBytes());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream.computeBytesSize(2,
						getDepartmentNameBytes());
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				size += CodedOutputStream.computeBytesSize(3,
						getDisplayNameBytes());
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				size += CodedOutputStream
						.computeBytesSize(4, getMailBytes());
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				size += CodedOutputStream.computeBytesSize(5,
						getParentIdBytes());
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				size += CodedOutputStream.computeBytesSize(6,
						getParentNameBytes());
			}
			if (((bitField0_ & 0x00000040) == 0x00000040)) {
				size += CodedOutputStream.computeBytesSize(7,
						getPersonInchargeBytes());
			}
			if (((bitField0_ & 0x00000080) == 0x00000080)) {
				size += CodedOutputStream.computeBytesSize(8,
						getOstyleBytes());
			}
			if (((bitField0_ & 0x00000100) == 0x00000100)) {
				size += CodedOutputStream.computeBytesSize(9,
						getIsRootBytes());
			}
			if (((bitField0_ & 0x00000200) == 0x00000200)) {
				size += CodedOutputStream.computeBytesSize(10,
						getDisplayIdBytes());
			}
			if (((bitField0_ & 0x00000400) == 0x00000400)) {
				size += CodedOutputStream.computeBytesSize(11,
						getModifytimestampBytes());
			}
			if (((bitField0_ & 0x00000800) == 0x00000800)) {
				size += CodedOutputStream
						.computeBytesSize(12, getCodeBytes());
			}
			if (((bitField0_ & 0x00001000) == 0x00001000)) {
				size += CodedOutputStream.computeBytesSize(13,
						getDepartmentNameEnBytes());
			}
			if (((bitField0_ & 0x00002000) == 0x00002000)) {
				size += CodedOutputStream.computeBytesSize(14,
						getDisplayNameEnBytes());
			}
			if (((bitField0_ & 0x00004000) == 0x00004000)) {
				size += CodedOutputStream.computeInt32Size(15, empCount_);
			}
			if (((bitField0_ & 0x00008000) == 0x00008000)) {
				size += CodedOutputStream.computeInt32Size(16, hasSubs_);
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		@Override
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Like the other overloads below, this throws InvalidProtocolBufferException when
		 * departmentNumber is missing from the input.
		 */
		public static Dept parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static Dept parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static Dept parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static Dept parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static Dept parseFrom(InputStream input) throws IOException {
			return PARSER.parseFrom(input);
		}

		public static Dept parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Returns null when the stream is already at its end; otherwise it reads one
		 * length-prefixed Dept.
		 */
		public static Dept parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static Dept parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static Dept parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static Dept parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Each call returns a fresh builder with every field absent.
		 */
		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Copies only the fields present in the prototype, so absent fields keep the builder's
		 * defaults.
		 */
		public static Builder newBuilder(Dept prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		@Override
		protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Protobuf type {@code Dept}
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder> implements
				// @@protoc_insertion_point(builder_implements:Dept)
				DeptOrBuilder {
			public static final Descriptors.Descriptor getDescriptor() {
				return PbOrganizationDept.internal_static_Dept_descriptor;
			}

			@Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
				return PbOrganizationDept.internal_static_Dept_fieldAccessorTable
						.ensureFieldAccessorsInitialized(Dept.class,
								Dept.Builder.class);
			}

			// Construct using PbOrganizationDept.Dept.newBuilder()
			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * Dept has no nested message fields, so even when the flag is set there is nothing to
			 * create.
			 */
			private void maybeForceBuilderInitialization() {
				if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
				}
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Each field goes back to its default and its presence bit is cleared, so a cleared
			 * builder builds the same field values as the default instance.
			 */
			public Builder clear() {
				super.clear();
				departmentNumber_ = "";
				bitField0_ = (bitField0_ & ~0x00000001);
				departmentName_ = "";
				bitField0_ = (bitField0_ & ~0x00000002);
				displayName_ = "";
				bitField0_ = (bitField0_ & ~0x00000004);
				mail_ = "";
				bitField0_ = (bitField0_ & ~0x00000008);
				parentId_ = "";
				bitField0_ = (bitField0_ & ~0x00000010);
				parentName_ = "";
				bitField0_ = (bitField0_ & ~0x00000020);
				personIncharge_ = "";
				bitField0_ = (bitField0_ & ~0x00000040);
				ostyle_ = "";
				bitField0_ = (bitField0_ & ~0x00000080);
				isRoot_ = "";
				bitField0_ = (bitField0_ & ~0x00000100);
				displayId_ = "";
				bitField0_ = (bitField0_ & ~0x00000200);
				modifytimestamp_ = "";
				bitField0_ = (bitField0_ & ~0x00000400);
				code_ = "";
				bitField0_ = (bitField0_ & ~0x00000800);
				departmentNameEn_ = "";
				bitField0_ = (bitField0_ & ~0x00001000);
				displayNameEn_ = "";
				bitField0_ = (bitField0_ & ~0x00002000);
				empCount_ = 0;
				bitField0_ = (bitField0_ & ~0x00004000);
				hasSubs_ = 0;
				bitField0_ = (bitField0_ & ~0x00008000);
				return this;
			}

			/**
			 * Goes through a built snapshot. String values are immutable, so sharing them between
			 * the clone and the original is harmless.
			 */
			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return PbOrganizationDept.internal_static_Dept_descriptor;
			}

			public Dept getDefaultInstanceForType() {
				return Dept.getDefaultInstance();
			}

			/**
			 * Throws an UninitializedMessageException when departmentNumber was never set;
			 * buildPartial returns the message anyway.
			 */
			public Dept build() {
				Dept result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies every value, including absent ones that still hold defaults, but carries over
			 * only the presence bits that are set. The values are Strings, ByteStrings or ints, so
			 * sharing them with the message is enough, and the builder stays usable afterwards.
			 */
			public Dept buildPartial() {
				Dept result = new Dept(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.departmentNumber_ = departmentNumber_;
				if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
					to_bitField0_ |= 0x00000002;
				}
				result.departmentName_ = departmentName_;
				if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
					to_bitField0_ |= 0x00000004;
				}
				result.displayName_ = displayName_;
				if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
					to_bitField0_ |= 0x00000008;
				}
				result.mail_ = mail_;
				if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
					to_bitField0_ |= 0x00000010;
				}
				result.parentId_ = parentId_;
				if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
					to_bitField0_ |= 0x00000020;
				}
				result.parentName_ = parentName_;
				if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
					to_bitField0_ |= 0x00000040;
				}
				result.personIncharge_ = personIncharge_;
				if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
					to_bitField0_ |= 0x00000080;
				}
				result.ostyle_ = ostyle_;
				if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
					to_bitField0_ |= 0x00000100;
				}
				result.isRoot_ = isRoot_;
				if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
					to_bitField0_ |= 0x00000200;
				}
				result.displayId_ = displayId_;
				if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
					to_bitField0_ |= 0x00000400;
				}
				result.modifytimestamp_ = modifytimestamp_;
				if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
					to_bitField0_ |= 0x00000800;
				}
				result.code_ = code_;
				if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
					to_bitField0_ |= 0x00001000;
				}
				result.departmentNameEn_ = departmentNameEn_;
				if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
					to_bitField0_ |= 0x00002000;
				}
				result.displayNameEn_ = displayNameEn_;
				if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
					to_bitField0_ |= 0x00004000;
				}
				result.empCount_ = empCount_;
				if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
					to_bitField0_ |= 0x00008000;
				}
				result.hasSubs_ = hasSubs_;
				// The result's bits equal the builder's bits for fields 1 to 16, so hasX answers
				// the same on both.
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			/**
			 * A Dept takes the typed merge path; any other message type is merged field by field
			 * through its descriptor.
			 */
			public Builder mergeFrom(Message other) {
				if (other instanceof Dept) {
					return mergeFrom((Dept) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			/**
			 * Fields present in the other Dept overwrite this builder's values; fields it lacks
			 * leave this builder's values alone. For example, a builder with mail "a" and code "X"
			 * merged with a Dept holding only code "Y" keeps mail "a" and ends with code "Y".
			 * String fields copy the stored String or ByteString without decoding it.
			 */
			public Builder mergeFrom(Dept other) {
				if (other == Dept.getDefaultInstance())
					return this;
				if (other.hasDepartmentNumber()) {
					bitField0_ |= 0x00000001;
					departmentNumber_ = other.departmentNumber_;
					onChanged();
				}
				if (other.hasDepartmentName()) {
					bitField0_ |= 0x00000002;
					departmentName_ = other.departmentName_;
					onChanged();
				}
				if (other.hasDisplayName()) {
					bitField0_ |= 0x00000004;
					displayName_ = other.displayName_;
					onChanged();
				}
				if (other.hasMail()) {
					bitField0_ |= 0x00000008;
					mail_ = other.mail_;
					onChanged();
				}
				if (other.hasParentId()) {
					bitField0_ |= 0x00000010;
					parentId_ = other.parentId_;
					onChanged();
				}
				if (other.hasParentName()) {
					bitField0_ |= 0x00000020;
					parentName_ = other.parentName_;
					onChanged();
				}
				if (other.hasPersonIncharge()) {
					bitField0_ |= 0x00000040;
					personIncharge_ = other.personIncharge_;
					onChanged();
				}
				if (other.hasOstyle()) {
					bitField0_ |= 0x00000080;
					ostyle_ = other.ostyle_;
					onChanged();
				}
				if (other.hasIsRoot()) {
					bitField0_ |= 0x00000100;
					isRoot_ = other.isRoot_;
					onChanged();
				}
				if (other.hasDisplayId()) {
					bitField0_ |= 0x00000200;
					displayId_ = other.displayId_;
					onChanged();
				}
				if (other.hasModifytimestamp()) {
					bitField0_ |= 0x00000400;
					modifytimestamp_ = other.modifytimestamp_;
					onChanged();
				}
				if (other.hasCode()) {
					bitField0_ |= 0x00000800;
					code_ = other.code_;
					onChanged();
				}
				if (other.hasDepartmentNameEn()) {
					bitField0_ |= 0x00001000;
					departmentNameEn_ = other.departmentNameEn_;
					onChanged();
				}
				if (other.hasDisplayNameEn()) {
					bitField0_ |= 0x00002000;
					displayNameEn_ = other.displayNameEn_;
					onChanged();
				}
				// The int fields go through their setters, which set the bit and call onChanged
				// just as the string branches do.
				if (other.hasEmpCount()) {
					setEmpCount(other.getEmpCount());
				}
				if (other.hasHasSubs()) {
					setHasSubs(other.getHasSubs());
				}
				this.mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Applies the same single required-field rule as Dept.isInitialized, but without
			 * caching, because the builder can change.
			 */
			public final boolean isInitialized() {
				if (!hasDepartmentNumber()) {

					return false;
				}
				return true;
			}

			/**
			 * Parses the whole stream and merges it. On failure, the partial Dept from the
			 * exception is merged in the finally block before the exception propagates, keeping
			 * every field read up to the error.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				Dept parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input,
							extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (Dept) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Uses the same bit layout as the message's bitField0_, and buildPartial copies it
			 * across.
			 */
			private int bitField0_;

			// required string departmentNumber = 1;
			private Object departmentNumber_ = "";

			public boolean hasDepartmentNumber() {
				return ((bitField0_ & 0x00000001) == 0x00000001);
			}

			/**
			 * Unlike the message getter, this always caches the decoded String, even for invalid
			 * UTF-8. A later getDepartmentNumberBytes then encodes that decoded text rather than
			 * returning the original bytes.
			 */
			public String getDepartmentNumber() {
				Object ref = departmentNumber_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					departmentNumber_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getDepartmentNumberBytes() {
				Object ref = departmentNumber_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					departmentNumber_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			/**
			 * Null is refused before any state changes. Any other string, including "", marks the
			 * field present and makes build() succeed.
			 */
			public Builder setDepartmentNumber(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000001;
				departmentNumber_ = value;
				onChanged();
				return this;
			}

			/**
			 * Restores the default instance's value, an empty string, and clears the bit. The
			 * built Dept then fails isInitialized until a new number is set.
			 */
			public Builder clearDepartmentNumber() {
				bitField0_ = (bitField0_ & ~0x00000001);
				departmentNumber_ = getDefaultInstance()
						.getDepartmentNumber();
				onChanged();
				return this;
			}

			/**
			 * Stores the bytes as given without a UTF-8 check; decoding happens later in the
			 * getter.
			 */
			public Builder setDepartmentNumberBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000001;
				departmentNumber_ = value;
				onChanged();
				return this;
			}

			// optional string departmentName = 2;
			private Object departmentName_ = "";

			public boolean hasDepartmentName() {
				return ((bitField0_ & 0x00000002) == 0x00000002);
			}

			/**
			 * Uses the same always-cache decoding as getDepartmentNumber, under presence bit 0x2.
			 */
			public String getDepartmentName() {
				Object ref = departmentName_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					departmentName_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getDepartmentNameBytes() {
				Object ref = departmentName_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					departmentName_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			/**
			 * Null is refused; the empty string counts as a present value and is written with a
			 * zero length.
			 */
			public Builder setDepartmentName(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000002;
				departmentName_ = value;
				onChanged();
				return this;
			}

			public Builder clearDepartmentName() {
				bitField0_ = (bitField0_ & ~0x00000002);
				departmentName_ = getDefaultInstance()
						.getDepartmentName();
				onChanged();
				return this;
			}

			public Builder setDepartmentNameBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000002;
				departmentName_ = value;
				onChanged();
				return this;
			}

			// optional string displayName = 3;
			private Object displayName_ = "";

			public boolean hasDisplayName() {
				return ((bitField0_ & 0x00000004) == 0x00000004);
			}

			public String getDisplayName() {
				Object ref = displayName_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					displayName_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getDisplayNameBytes() {
				Object ref = displayName_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					displayName_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public Builder setDisplayName(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000004;
				displayName_ = value;
				onChanged();
				return this;
			}

			public Builder clearDisplayName() {
				bitField0_ = (bitField0_ & ~0x00000004);
				displayName_ = getDefaultInstance().getDisplayName();
				onChanged();
				return this;
			}

			public Builder setDisplayNameBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000004;
				displayName_ = value;
				onChanged();
				return this;
			}

			// optional string mail = 4;
			private Object mail_ = "";

			public boolean hasMail() {
				return ((bitField0_ & 0x00000008) == 0x00000008);
			}

			public String getMail() {
				Object ref = mail_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					mail_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getMailBytes() {
				Object ref = mail_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					mail_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			/**
			 * Stores the text unchanged and sets bit 0x8; nothing here checks its format.
			 */
			public Builder setMail(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000008;
				mail_ = value;
				onChanged();
				return this;
			}

			public Builder clearMail() {
				bitField0_ = (bitField0_ & ~0x00000008);
				mail_ = getDefaultInstance().getMail();
				onChanged();
				return this;
			}

			public Builder setMailBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000008;
				mail_ = value;
				onChanged();
				return this;
			}

			// optional string parentId = 5;
			private Object parentId_ = "";

			public boolean hasParentId() {
				return ((bitField0_ & 0x00000010) == 0x00000010);
			}

			public String getParentId() {
				Object ref = parentId_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					parentId_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getParentIdBytes() {
				Object ref = parentId_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					parentId_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			/**
			 * Stores the text unchanged under bit 0x10; nothing here checks that it names another
			 * department.
			 */
			public Builder setParentId(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000010;
				parentId_ = value;
				onChanged();
				return this;
			}

			public Builder clearParentId() {
				bitField0_ = (bitField0_ & ~0x00000010);
				parentId_ = getDefaultInstance().getParentId();
				onChanged();
				return this;
			}

			public Builder setParentIdBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000010;
				parentId_ = value;
				onChanged();
				return this;
			}

			// optional string parentName = 6;
			private Object parentName_ = "";

			public boolean hasParentName() {
				return ((bitField0_ & 0x00000020) == 0x00000020);
			}

			public String getParentName() {
				Object ref = parentName_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					parentName_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getParentNameBytes() {
				Object ref = parentName_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					parentName_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public Builder setParentName(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000020;
				parentName_ = value;
				onChanged();
				return this;
			}

			public Builder clearParentName() {
				bitField0_ = (bitField0_ & ~0x00000020);
				parentName_ = getDefaultInstance().getParentName();
				onChanged();
				return this;
			}

			public Builder setParentNameBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000020;
				parentName_ = value;
				onChanged();
				return this;
			}

			// optional string personIncharge = 7;
			private Object personIncharge_ = "";

			public boolean hasPersonIncharge() {
				return ((bitField0_ & 0x00000040) == 0x00000040);
			}

			public String getPersonIncharge() {
				Object ref = personIncharge_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					personIncharge_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getPersonInchargeBytes() {
				Object ref = personIncharge_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					personIncharge_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public Builder setPersonIncharge(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000040;
				personIncharge_ = value;
				onChanged();
				return this;
			}

			public Builder clearPersonIncharge() {
				bitField0_ = (bitField0_ & ~0x00000040);
				personIncharge_ = getDefaultInstance()
						.getPersonIncharge();
				onChanged();
				return this;
			}

			public Builder setPersonInchargeBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000040;
				personIncharge_ = value;
				onChanged();
				return this;
			}

			// optional string ostyle = 8;
			private Object ostyle_ = "";

			public boolean hasOstyle() {
				return ((bitField0_ & 0x00000080) == 0x00000080);
			}

			public String getOstyle() {
				Object ref = ostyle_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					ostyle_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getOstyleBytes() {
				Object ref = ostyle_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					ostyle_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public Builder setOstyle(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000080;
				ostyle_ = value;
				onChanged();
				return this;
			}

			public Builder clearOstyle() {
				bitField0_ = (bitField0_ & ~0x00000080);
				ostyle_ = getDefaultInstance().getOstyle();
				onChanged();
				return this;
			}

			public Builder setOstyleBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000080;
				ostyle_ = value;
				onChanged();
				return this;
			}

			// optional string isRoot = 9;
			private Object isRoot_ = "";

			public boolean hasIsRoot() {
				return ((bitField0_ & 0x00000100) == 0x00000100);
			}

			public String getIsRoot() {
				Object ref = isRoot_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					isRoot_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getIsRootBytes() {
				Object ref = isRoot_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					isRoot_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			/**
			 * Takes any string, since the field is text rather than a boolean, and sets bit 0x100.
			 */
			public Builder setIsRoot(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000100;
				isRoot_ = value;
				onChanged();
				return this;
			}

			public Builder clearIsRoot() {
				bitField0_ = (bitField0_ & ~0x00000100);
				isRoot_ = getDefaultInstance().getIsRoot();
				onChanged();
				return this;
			}

			public Builder setIsRootBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000100;
				isRoot_ = value;
				onChanged();
				return this;
			}

			// optional string displayId = 10;
			private Object displayId_ = "";

			public boolean hasDisplayId() {
				return ((bitField0_ & 0x00000200) == 0x00000200);
			}

			public String getDisplayId() {
				Object ref = displayId_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					displayId_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getDisplayIdBytes() {
				Object ref = displayId_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					displayId_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public Builder setDisplayId(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000200;
				displayId_ = value;
				onChanged();
				return this;
			}

			public Builder clearDisplayId() {
				bitField0_ = (bitField0_ & ~0x00000200);
				displayId_ = getDefaultInstance().getDisplayId();
				onChanged();
				return this;
			}

			public Builder setDisplayIdBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000200;
				displayId_ = value;
				onChanged();
				return this;
			}

			// optional string modifytimestamp = 11;
			private Object modifytimestamp_ = "";

			public boolean hasModifytimestamp() {
				return ((bitField0_ & 0x00000400) == 0x00000400);
			}

			public String getModifytimestamp() {
				Object ref = modifytimestamp_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					modifytimestamp_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getModifytimestampBytes() {
				Object ref = modifytimestamp_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					modifytimestamp_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			/**
			 * Stores the text as given under bit 0x400; nothing here parses it as a time.
			 */
			public Builder setModifytimestamp(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000400;
				modifytimestamp_ = value;
				onChanged();
				return this;
			}

			public Builder clearModifytimestamp() {
				bitField0_ = (bitField0_ & ~0x00000400);
				modifytimestamp_ = getDefaultInstance()
						.getModifytimestamp();
				onChanged();
				return this;
			}

			public Builder setModifytimestampBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000400;
				modifytimestamp_ = value;
				onChanged();
				return this;
			}

			// optional string code = 12;
			private Object code_ = "";

			public boolean hasCode() {
				return ((bitField0_ & 0x00000800) == 0x00000800);
			}

			public String getCode() {
				Object ref = code_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					code_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getCodeBytes() {
				Object ref = code_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					code_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public Builder setCode(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000800;
				code_ = value;
				onChanged();
				return this;
			}

			public Builder clearCode() {
				bitField0_ = (bitField0_ & ~0x00000800);
				code_ = getDefaultInstance().getCode();
				onChanged();
				return this;
			}

			public Builder setCodeBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000800;
				code_ = value;
				onChanged();
				return this;
			}

			// optional string departmentNameEn = 13;
			private Object departmentNameEn_ = "";

			public boolean hasDepartmentNameEn() {
				return ((bitField0_ & 0x00001000) == 0x00001000);
			}

			public String getDepartmentNameEn() {
				Object ref = departmentNameEn_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					departmentNameEn_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getDepartmentNameEnBytes() {
				Object ref = departmentNameEn_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					departmentNameEn_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public Builder setDepartmentNameEn(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00001000;
				departmentNameEn_ = value;
				onChanged();
				return this;
			}

			public Builder clearDepartmentNameEn() {
				bitField0_ = (bitField0_ & ~0x00001000);
				departmentNameEn_ = getDefaultInstance()
						.getDepartmentNameEn();
				onChanged();
				return this;
			}

			public Builder setDepartmentNameEnBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00001000;
				departmentNameEn_ = value;
				onChanged();
				return this;
			}

			// optional string displayNameEn = 14;
			private Object displayNameEn_ = "";

			public boolean hasDisplayNameEn() {
				return ((bitField0_ & 0x00002000) == 0x00002000);
			}

			public String getDisplayNameEn() {
				Object ref = displayNameEn_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					displayNameEn_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getDisplayNameEnBytes() {
				Object ref = displayNameEn_;
				if (ref instanceof String) {
					ByteString b = ByteString
							.copyFromUtf8((String) ref);
					displayNameEn_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public Builder setDisplayNameEn(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00002000;
				displayNameEn_ = value;
				onChanged();
				return this;
			}

			public Builder clearDisplayNameEn() {
				bitField0_ = (bitField0_ & ~0x00002000);
				displayNameEn_ = getDefaultInstance()
						.getDisplayNameEn();
				onChanged();
				return this;
			}

			public Builder setDisplayNameEnBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00002000;
				displayNameEn_ = value;
				onChanged();
				return this;
			}

			// optional int32 empCount = 15;
			private int empCount_;

			public boolean hasEmpCount() {
				return ((bitField0_ & 0x00004000) == 0x00004000);
			}

			public int getEmpCount() {
				return empCount_;
			}

			/**
			 * Any int, including 0 and negative values, marks the field present.
			 */
			public Builder setEmpCount(int value) {
				bitField0_ |= 0x00004000;
				empCount_ = value;
				onChanged();
				return this;
			}

			/**
			 * Sets the value to 0 with its bit off, so getEmpCount returns 0 while hasEmpCount is
			 * false.
			 */
			public Builder clearEmpCount() {
				bitField0_ = (bitField0_ & ~0x00004000);
				empCount_ = 0;
				onChanged();
				return this;
			}

			// optional int32 hasSubs = 16;
			private int hasSubs_;

			public boolean hasHasSubs() {
				return ((bitField0_ & 0x00008000) == 0x00008000);
			}

			public int getHasSubs() {
				return hasSubs_;
			}

			/**
			 * Any int value marks the field present under bit 0x8000; nothing here limits it to 0
			 * or 1.
			 */
			public Builder setHasSubs(int value) {
				bitField0_ |= 0x00008000;
				hasSubs_ = value;
				onChanged();
				return this;
			}

			/**
			 * Resets to 0 and clears the bit, so the field is left out of the next built message.
			 */
			public Builder clearHasSubs() {
				bitField0_ = (bitField0_ & ~0x00008000);
				hasSubs_ = 0;
				onChanged();
				return this;
			}

			// @@protoc_insertion_point(builder_scope:Dept)
		}

		static {
			// Builds the default instance with the noInit constructor and then sets every field to
			// its default. Dept.Builder.mergeFrom skips that instance by identity.
			defaultInstance = new Dept(true);
			defaultInstance.initFields();
		}

		// @@protoc_insertion_point(class_scope:Dept)
	}

	/**
	 * Read interface shared by Dept and Dept.Builder, so code can read either one without building
	 * a message.
	 */
	public interface DeptOrBuilder extends MessageOrBuilder {

		// required string departmentNumber = 1;
		boolean hasDepartmentNumber();

		String getDepartmentNumber();

		ByteString getDepartmentNumberBytes();

		// optional string departmentName = 2;
		boolean hasDepartmentName();

		String getDepartmentName();

		ByteString getDepartmentNameBytes();

		// optional string displayName = 3;
		boolean hasDisplayName();

		String getDisplayName();

		ByteString getDisplayNameBytes();

		// optional string mail = 4;
		boolean hasMail();

		String getMail();

		ByteString getMailBytes();

		// optional string parentId = 5;
		boolean hasParentId();

		String getParentId();

		ByteString getParentIdBytes();

		// optional string parentName = 6;
		boolean hasParentName();

		String getParentName();

		ByteString getParentNameBytes();

		// optional string personIncharge = 7;
		boolean hasPersonIncharge();

		String getPersonIncharge();

		ByteString getPersonInchargeBytes();

		// optional string ostyle = 8;
		boolean hasOstyle();

		String getOstyle();

		ByteString getOstyleBytes();

		// optional string isRoot = 9;
		boolean hasIsRoot();

		String getIsRoot();

		ByteString getIsRootBytes();

		// optional string displayId = 10;
		boolean hasDisplayId();

		String getDisplayId();

		ByteString getDisplayIdBytes();

		// optional string modifytimestamp = 11;
		boolean hasModifytimestamp();

		String getModifytimestamp();

		ByteString getModifytimestampBytes();

		// optional string code = 12;
		boolean hasCode();

		String getCode();

		ByteString getCodeBytes();

		// optional string departmentNameEn = 13;
		boolean hasDepartmentNameEn();

		String getDepartmentNameEn();

		ByteString getDepartmentNameEnBytes();

		// optional string displayNameEn = 14;
		boolean hasDisplayNameEn();

		String getDisplayNameEn();

		ByteString getDisplayNameEnBytes();

		// optional int32 empCount = 15;
		boolean hasEmpCount();

		int getEmpCount();

		// optional int32 hasSubs = 16;
		boolean hasHasSubs();

		int getHasSubs();
	}

	/**
	 * These four fields are filled by the assigner in the static block below and stay null until
	 * that block has run.
	 */
	private static Descriptors.Descriptor internal_static_Dept_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_Dept_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_DeptList_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_DeptList_fieldAccessorTable;

	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Holds the file descriptor, which the assigner stores. Both getDescriptor methods and the
	 * message descriptors above are read from it.
	 */
	private static Descriptors.FileDescriptor descriptor;
	static {
		// Holds the serialized descriptor of the message definitions as string pieces joined into
		// one element. The library parses it to rebuild the field names, numbers, types and labels
		// used by reflection.
		String[] descriptorData = {
				"\n\026OrganizationDept.proto\"\307\002\n\004Dept\022\030\n\020de"
						+ "partmentNumber\030\001 \002(\t\022\026\n\016departmentName\030\002"
						+ " \001(\t\022\023\n\013displayName\030\003 \001(\t\022\014\n\004mail\030\004 \001(\t\022"
						+ "\020\n\010parentId\030\005 \001(\t\022\022\n\nparentName\030\006 \001(\t\022\026\n"
						+ "\016personIncharge\030\007 \001(\t\022\016\n\006ostyle\030\010 \001(\t\022\016\n"
						+ "\006isRoot\030\t \001(\t\022\021\n\tdisplayId\030\n \001(\t\022\027\n\017modi"
						+ "fytimestamp\030\013 \001(\t\022\014\n\004code\030\014 \001(\t\022\030\n\020depar"
						+ "tmentNameEn\030\r \001(\t\022\025\n\rdisplayNameEn\030\016 \001(\t"
						+ "\022\020\n\010empCount\030\017 \001(\005\022\017\n\007hasSubs\030\020 \001(\005\"\037\n\010"
						+ "DeptList\022\023\n\004list\030\001 \003(\0132\005.DeptB(\n\022com.mid"
						+ "ea.model.pbB\022PbOrganizationDept" };
		// Runs once the file descriptor is built. It stores that descriptor, picks message type 0
		// for Dept and type 1 for DeptList, and builds the accessor tables. Each table lists one
		// camel-case name per field in field-number order, and the library finds accessors such as
		// getDepartmentNumber from those names.
		com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			public ExtensionRegistry assignDescriptors(
					Descriptors.FileDescriptor root) {
				descriptor = root;
				internal_static_Dept_descriptor = getDescriptor()
						.getMessageTypes().get(0);
				internal_static_Dept_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						internal_static_Dept_descriptor,
						new String[] { "DepartmentNumber", "DepartmentName",
								"DisplayName", "Mail", "ParentId",
								"ParentName", "PersonIncharge", "Ostyle",
								"IsRoot", "DisplayId", "Modifytimestamp",
								"Code", "DepartmentNameEn", "DisplayNameEn",
								"EmpCount", "HasSubs" });
				internal_static_DeptList_descriptor = getDescriptor()
						.getMessageTypes().get(1);
				internal_static_DeptList_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						internal_static_DeptList_descriptor,
						new String[] { "List", });
				// Returning null means there are no extensions to register.
				return null;
			}
		};
		// Builds the file descriptor with no dependency files and then calls the assigner. This
		// happens when the outer class is initialized, before any descriptor getter can return a
		// value.
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
				descriptorData, new Descriptors.FileDescriptor[] {}, assigner);
	}

	// @@protoc_insertion_point(outer_class_scope)
}
