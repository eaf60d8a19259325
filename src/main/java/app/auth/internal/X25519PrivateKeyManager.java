/*
 * Manages X25519 private keys stored as protos. createKey draws 32 random bytes, sets fixed bits,
 * derives the public value, and nests a public key proto with the format's parameters inside the
 * private key proto. validateKey checks a key format's parameters, and keyTemplates returns an
 * unmodifiable map.
 */
package app.auth.internal;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class X25519PrivateKeyManager extends AbstractKeyManager {
	public X25519PrivateKeyManager() {
		super(ProtoMessage.class);
	}

	@Override
	public final KeyProto parseKey(ByteSequence bytes) {
		// Uses an empty extension registry, so only the message's own fields are read.
		return ProtoMessage.parseFrom(bytes, ParseRegistry.getEmpty());
	}

	@Override
	public final KeyProto createKey(KeyProto key) throws InvalidKeyException {
		ProtoMessage keyFormat = (ProtoMessage) key;
		byte[] privateValue = RandomBytes.generate(32);
		// Fixed bit pattern applied to the random private scalar
		privateValue[0] = (byte) (privateValue[0] | 7);
		privateValue[31] = (byte) (privateValue[31] & 63);
		privateValue[31] = (byte) (privateValue[31] | 128);
		// The public value is derived from the adjusted bytes, so it matches the stored private
		// value.
		byte[] publicValue = Curve25519Math.derivePublicKey(privateValue);
		PublicKeyBuilder publicKeyBuilder = PublicKeyProto.newBuilder();
		publicKeyBuilder.setVersion(0);
		publicKeyBuilder.setPayload(keyFormat.getRegistry());
		publicKeyBuilder.setHeader(ByteSequence.copyOf(publicValue));
		PublicKeyProto publicKey = (PublicKeyProto) publicKeyBuilder.build();
		PrivateKeyBuilder privateKeyBuilder = PrivateKeyProto.newBuilder();
		privateKeyBuilder.setVersion(0);
		// The private proto embeds the complete public key, so both halves come back together when
		// it is parsed.
		privateKeyBuilder.setPublicKey(publicKey);
		privateKeyBuilder.setKeyValue(ByteSequence.copyOf(privateValue));
		return (PrivateKeyProto) privateKeyBuilder.build();
	}

	@Override
	public final void validateKey(KeyProto key) throws GeneralSecurityException {
		// Only the format's parameters are checked; the format is not otherwise inspected.
		ParamsValidator.validate(((ProtoMessage) key).getRegistry());
	}

	@Override
	public final Map keyTemplates() {
		HashMap result = new HashMap();
		result.put("", KeyTemplateFactory.create(3, 3, 3, 1));
		result.put("", KeyTemplateFactory.create(3, 3, 3, 3));
		result.put("", KeyTemplateFactory.create(3, 3, 4, 1));
		result.put("", KeyTemplateFactory.create(3, 3, 4, 3));
		result.put("", KeyTemplateFactory.create(3, 3, 5, 1));
		result.put("", KeyTemplateFactory.create(3, 3, 5, 3));
		result.put("", KeyTemplateFactory.create(4, 3, 3, 1));
		result.put("", KeyTemplateFactory.create(4, 3, 3, 3));
		result.put("", KeyTemplateFactory.create(4, 3, 4, 1));
		result.put("", KeyTemplateFactory.create(4, 3, 4, 3));
		result.put("", KeyTemplateFactory.create(5, 4, 3, 1));
		result.put("", KeyTemplateFactory.create(5, 4, 3, 3));
		result.put("", KeyTemplateFactory.create(5, 4, 4, 1));
		result.put("", KeyTemplateFactory.create(5, 4, 4, 3));
		result.put("", KeyTemplateFactory.create(6, 5, 3, 1));
		result.put("", KeyTemplateFactory.create(6, 5, 3, 3));
		result.put("", KeyTemplateFactory.create(6, 5, 4, 1));
		result.put("", KeyTemplateFactory.create(6, 5, 4, 3));
		// Callers get a read-only view; any put on it throws.
		return Collections.unmodifiableMap(result);
	}
}
