/*
 * Stand-in for the fingerprint SDK's template: the feature sets an enrollment took.
 * serialize() writes their count, then each SourceAFIS template's length and bytes.
 */
package com.digitalpersona.onetouch;

import com.machinezoo.sourceafis.FingerprintTemplate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class DPFPTemplate {

	private final List<DPFPFeatureSet> featureSets;

	public DPFPTemplate(List<DPFPFeatureSet> featureSets) {
		this.featureSets = new ArrayList<>(featureSets);
	}

	public List<DPFPFeatureSet> getFeatureSets() {
		return featureSets;
	}

	public byte[] serialize() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(featureSets.size());
			for (DPFPFeatureSet set : featureSets) {
				byte[] data = set.template.toByteArray();
				out.writeInt(data.length);
				out.write(data);
			}
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static DPFPTemplate deserialize(byte[] serialized) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(serialized));
			List<DPFPFeatureSet> sets = new ArrayList<>();
			for (int count = in.readInt(); count > 0; count--) {
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				sets.add(new DPFPFeatureSet(new FingerprintTemplate(data)));
			}
			return new DPFPTemplate(sets);
		} catch (IOException e) {
			throw new IllegalArgumentException("Not a serialized template", e);
		}
	}
}
