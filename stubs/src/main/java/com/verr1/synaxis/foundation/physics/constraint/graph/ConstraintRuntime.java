// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.graph.ConstraintRuntime: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint.graph;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintClusterOptions;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintConfiguration;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintRuntimeBinding;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintStatus;
import com.verr1.synaxis.foundation.physics.constraint.command.ConstraintCommand;
import com.verr1.synaxis.foundation.physics.constraint.spec.ConstraintSpec;
import com.verr1.synaxis.foundation.physics.constraint.spec.GenericConstraintSpec;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyEdge;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyView;
import com.verr1.synaxis.foundation.physics.sable.SableConstraintHandle;

import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Keeps every constraint by key: its spec, configuration, status and live binding. A constraint is
 * ACTIVE while both of its bodies are live (ground always is), PENDING otherwise.
 */
public class ConstraintRuntime implements ConstraintTopologyView {
    private final Map<ConstraintKey, Entry> entries = new LinkedHashMap<>();
    private final ConstraintGraphAccess graph = new ConstraintGraphAccess() {
        @Override
        public List<ConstraintEdge> edgesOf(BodyId body) {
            return graphEdgesOf(body);
        }

        @Override
        public BodyCluster clusterOf(BodyId root, ConstraintClusterOptions options, boolean activeOnly) {
            return ConstraintRuntime.this.clusterOf(root, options, activeOnly);
        }
    };
    private final Map<ResourceKey<Level>, Long> versions = new HashMap<>();

    private static final class Entry {
        private ConstraintSpec spec;
        private ConstraintConfiguration configuration = ConstraintConfiguration.EMPTY;
        private ConstraintStatus status = ConstraintStatus.PENDING;
        private SableConstraintHandle binding;
        private ConstraintCommand lastCommand;
    }

    public synchronized Optional<ConstraintSpec> spec(ConstraintKey key) {
        Entry entry = entries.get(key);
        return entry == null ? Optional.empty() : Optional.of(entry.spec);
    }

    public synchronized Optional<ConstraintStatus> status(ConstraintKey key) {
        Entry entry = entries.get(key);
        return entry == null ? Optional.empty() : Optional.of(entry.status);
    }

    public synchronized Optional<ConstraintConfiguration> configuration(ConstraintKey key) {
        Entry entry = entries.get(key);
        return entry == null ? Optional.empty() : Optional.of(entry.configuration);
    }

    /** The live binding of an ACTIVE constraint; with create set, one is made if missing. */
    public synchronized Optional<ConstraintRuntimeBinding> activeBinding(ConstraintKey key, boolean create) {
        Entry entry = entries.get(key);
        if (entry == null || entry.status != ConstraintStatus.ACTIVE) {
            return Optional.empty();
        }
        if (entry.binding == null && create) {
            entry.binding = bind(entry.spec);
        }
        return Optional.ofNullable(entry.binding);
    }

    /** Rewrites the stored spec without touching status or binding. */
    public synchronized boolean updateSpec(ConstraintKey key, ConstraintSpec spec) {
        Entry entry = entries.get(key);
        if (entry == null || spec == null) {
            return false;
        }
        entry.spec = spec;
        bump(key.owner().dimension());
        return true;
    }

    public synchronized void put(ConstraintKey key, ConstraintSpec spec, ConstraintConfiguration configuration) {
        Entry entry = entries.remove(key);
        if (entry != null && entry.binding != null) {
            entry.binding.release();
        }
        entry = new Entry();
        entry.spec = spec;
        entry.configuration = configuration == null ? ConstraintConfiguration.EMPTY : configuration;
        entries.put(key, entry);
        refresh(entry);
        bump(key.owner().dimension());
    }

    public synchronized boolean configure(ConstraintKey key, ConstraintConfiguration configuration) {
        Entry entry = entries.get(key);
        if (entry == null) {
            return false;
        }
        entry.configuration = configuration;
        return true;
    }

    public synchronized boolean command(ConstraintKey key, ConstraintCommand command) {
        Entry entry = entries.get(key);
        if (entry == null) {
            return false;
        }
        entry.lastCommand = command;
        return true;
    }

    public synchronized Optional<ConstraintCommand> lastCommand(ConstraintKey key) {
        Entry entry = entries.get(key);
        return entry == null ? Optional.empty() : Optional.ofNullable(entry.lastCommand);
    }

    public synchronized boolean remove(ConstraintKey key) {
        Entry entry = entries.remove(key);
        if (entry == null) {
            return false;
        }
        if (entry.binding != null) {
            entry.binding.release();
        }
        bump(key.owner().dimension());
        return true;
    }

    public synchronized void clear() {
        for (Entry entry : entries.values()) {
            if (entry.binding != null) {
                entry.binding.release();
            }
        }
        entries.clear();
        versions.replaceAll((dimension, version) -> version + 1);
    }

    /** Re-evaluates ACTIVE/PENDING for the constraints owned in a dimension; true if any changed. */
    public synchronized boolean refreshStatuses(ResourceKey<Level> dimension) {
        boolean changed = false;
        for (Map.Entry<ConstraintKey, Entry> entry : entries.entrySet()) {
            if (entry.getKey().owner().dimension().equals(dimension)) {
                changed |= refresh(entry.getValue());
            }
        }
        if (changed) {
            bump(dimension);
        }
        return changed;
    }

    private boolean refresh(Entry entry) {
        ConstraintStatus next = SynaxisPhysics.isLive(entry.spec.bodyA()) && SynaxisPhysics.isLive(entry.spec.bodyB())
                ? ConstraintStatus.ACTIVE : ConstraintStatus.PENDING;
        if (next == entry.status) {
            return false;
        }
        entry.status = next;
        if (next != ConstraintStatus.ACTIVE && entry.binding != null) {
            entry.binding.release();
            entry.binding = null;
        }
        return true;
    }

    private static SableConstraintHandle bind(ConstraintSpec spec) {
        if (spec instanceof GenericConstraintSpec generic) {
            return new SableConstraintHandle(new GenericConstraintHandle(
                    generic.anchorA(), generic.frameA(), generic.anchorB(), generic.frameB()));
        }
        return null;
    }

    private void bump(ResourceKey<Level> dimension) {
        versions.merge(dimension, 1L, Long::sum);
    }

    @Override
    public synchronized long version(ResourceKey<Level> dimension) {
        return versions.getOrDefault(dimension, 0L);
    }

    @Override
    public synchronized List<ConstraintTopologyEdge> edgesOf(BodyId body) {
        List<ConstraintTopologyEdge> edges = new ArrayList<>();
        for (Map.Entry<ConstraintKey, Entry> entry : entries.entrySet()) {
            ConstraintSpec spec = entry.getValue().spec;
            if (body.equals(spec.bodyA()) || body.equals(spec.bodyB())) {
                edges.add(new ConstraintTopologyEdge(entry.getKey(), spec.kind(), spec.bodyA(), spec.bodyB()));
            }
        }
        return List.copyOf(edges);
    }

    /** The live graph over the same constraints, edges flagged active or not. */
    public ConstraintGraphAccess graph() {
        return graph;
    }

    public synchronized List<ConstraintEdge> graphEdgesOf(BodyId body) {
        List<ConstraintEdge> edges = new ArrayList<>();
        for (Map.Entry<ConstraintKey, Entry> entry : entries.entrySet()) {
            ConstraintSpec spec = entry.getValue().spec;
            if (body.equals(spec.bodyA()) || body.equals(spec.bodyB())) {
                edges.add(new ConstraintEdge(entry.getKey(), spec.kind(), spec.bodyA(), spec.bodyB(),
                        entry.getValue().status == ConstraintStatus.ACTIVE));
            }
        }
        return List.copyOf(edges);
    }

    public synchronized BodyCluster clusterOf(BodyId root, ConstraintClusterOptions options, boolean activeOnly) {
        Set<BodyId> members = new LinkedHashSet<>();
        ArrayDeque<BodyId> pending = new ArrayDeque<>();
        members.add(root);
        pending.add(root);
        while (!pending.isEmpty()) {
            BodyId current = pending.removeFirst();
            if (current.isGround()) {
                continue;
            }
            for (ConstraintEdge edge : graphEdgesOf(current)) {
                if ((activeOnly && !edge.active()) || options.ignoredKinds().contains(edge.kind())) {
                    continue;
                }
                edge.other(current).filter(other -> !other.isGround()).filter(members::add).ifPresent(pending::addLast);
            }
        }
        return new BodyCluster(root, members);
    }
}
