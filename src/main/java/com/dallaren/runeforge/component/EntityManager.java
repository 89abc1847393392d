package com.dallaren.runeforge.component;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Entities are int ids; each component class keeps its own map from id to component.
 * A registered id (a card template under its typeId) keeps that id; createEntity skips every id
 * in use.
 */
public class EntityManager {

    /**
     * Each inner map holds only components of its key class, keyed by entity id. Lookups use the
     * exact class, so a subclass instance is not found under its superclass.
     */
    public HashMap<Class, HashMap> components = new HashMap<>();

    private HashSet<Integer> entities = new HashSet<>();
    private int nextId = 1;

    public int createEntity() {
        // Skips ids already taken by registerEntity. For example, with 3 registered and nextId at
        // 3, this returns 4.
        while (entities.contains(nextId)) {
            nextId++;
        }
        entities.add(nextId);
        // The post-increment returns the id just added and moves nextId past it.
        return nextId++;
    }

    public int registerEntity(int id) {
        // Registering an existing id again is harmless, since the set keeps a single entry.
        entities.add(id);
        return id;
    }

    /**
     * Replaces a component of the same class the entity already has.
     */
    public void addComponent(int id, Component component) {
        HashMap<Integer, Component> map = components.get(component.getClass());
        if (map == null) {
            map = new HashMap<>();
            components.put(component.getClass(), map);
        }
        // Also records the id, so adding a component to an unknown id makes it an entity.
        entities.add(id);
        map.put(id, component);
    }

    /**
     * Adds the component and records the weight under its class in the entity's
     * ComponentWeights.
     */
    public void addComponentWithWeight(int id, Component component, float weight) {
        addComponent(id, component);
        ComponentWeights weights = getComponent(id, ComponentWeights.class);
        if (weights == null) {
            weights = new ComponentWeights();
            addComponent(id, weights);
        }
        // The weight is keyed by the same runtime class as the component's own map.
        weights.weights.put(component.getClass(), weight);
    }

    /**
     * Null when the entity has no component of that class.
     */
    public <T extends Component> T getComponent(int id, Class<T> type) {
        HashMap<Integer, T> map = components.get(type);
        return map == null ? null : map.get(id);
    }

    public <T extends Component> Collection<T> getComponents(Class<T> type) {
        HashMap<Integer, T> map = components.get(type);
        // This is a live view of the map, so changing components while looping over it can throw
        // ConcurrentModificationException. Use getEntityIds for that.
        return map == null ? new HashSet<T>() : map.values();
    }

    public void removeComponent(int id, Class type) {
        HashMap map = components.get(type);
        if (map != null) {
            map.remove(id);
        }
    }

    /**
     * A copy, so callers may add and remove components while they loop over it.
     */
    public Set<Integer> getEntityIds(Class type) {
        HashMap<Integer, Component> map = components.get(type);
        return map == null ? new HashSet<Integer>() : new HashSet<Integer>(map.keySet());
    }

    public void removeEntity(int id) {
        // Clears the id from every component map, ComponentWeights included.
        for (HashMap map : components.values()) {
            map.remove(id);
        }
        // createEntity never hands out a removed id below nextId, because nextId only grows.
        entities.remove(id);
    }
}
