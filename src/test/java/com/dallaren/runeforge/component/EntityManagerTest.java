/*
 * Tests the entity store on its own, with a fresh EntityManager in each test so that no state
 * carries over between them. Ids passed to registerEntity are kept as given, and createEntity
 * never returns 0 or an id already taken. getComponent looks up by exact class and returns null
 * when the class or the entity is absent. getEntityIds follows adds and removes, and callers can
 * loop over it while removing entities. addComponentWithWeight stores each weight in a
 * ComponentWeights component, keyed by the added component's class.
 */
package com.dallaren.runeforge.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The rules every screen, card and system relies on: ids, component lookup, id sets and removal.
 */
class EntityManagerTest {

    @Test
    void registeredIdsAreKeptAndCreatedIdsNeverCollideWithThem() {
        EntityManager manager = new EntityManager();
        // registerEntity returns the id it was handed; 1 and 3 leave a gap at 2, which
        // createEntity may use, while 1 and 3 must stay off limits.
        assertEquals(1, manager.registerEntity(1));
        assertEquals(3, manager.registerEntity(3));

        Set<Integer> created = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            int id = manager.createEntity();
            // Ten creations in a row give several chances to hit the reserved 0 or a registered
            // id.
            assertNotEquals(0, id, "0 means 'no entity' to the callers");
            assertNotEquals(1, id);
            assertNotEquals(3, id);
            // HashSet.add returns false for an element already present, so any repeated id fails
            // here.
            assertTrue(created.add(id), "ids are unique");
        }

        // A template keeps its id when components are added to it.
        manager.addComponent(3, new Name("template"));
        // Adding a component to a registered id works like adding one to a created id.
        assertEquals("template", manager.getComponent(3, Name.class).name);
    }

    @Test
    void getComponentReturnsTheTypedComponentOrNull() {
        EntityManager manager = new EntityManager();
        int id = manager.createEntity();
        Level level = new Level(4);
        manager.addComponent(id, level);

        Level found = manager.getComponent(id, Level.class);
        // assertSame checks that the stored instance itself comes back.
        assertSame(level, found);
        assertNull(manager.getComponent(id, Name.class));
        // Only one entity exists, so id + 1 has never been created.
        assertNull(manager.getComponent(id + 1, Level.class));

        // Adding a second component of the same class replaces the first.
        manager.addComponent(id, new Level(5));
        assertEquals(5, manager.getComponent(id, Level.class).value);
        // A size of one shows that the replaced Level is gone from the per-class view as well, not
        // just hidden behind the new one.
        assertEquals(1, manager.getComponents(Level.class).size());
    }

    @Test
    void entityIdsFollowAddAndRemove() {
        EntityManager manager = new EntityManager();
        // A class that was never added gives an empty set rather than null.
        assertTrue(manager.getEntityIds(Flag.class).isEmpty());

        int a = manager.createEntity();
        int b = manager.createEntity();
        manager.addComponent(a, new Flag());
        manager.addComponent(b, new Flag());
        assertEquals(Set.of(a, b), manager.getEntityIds(Flag.class));

        manager.removeComponent(a, Flag.class);
        assertEquals(Set.of(b), manager.getEntityIds(Flag.class));

        // Callers loop over the set while removing entities.
        manager.addComponent(a, new Flag());
        // The set holds both a and b here, so this loop passes only if the returned set tolerates
        // removeEntity being called while it is iterated.
        for (int id : manager.getEntityIds(Flag.class)) {
            manager.removeEntity(id);
        }
        assertTrue(manager.getEntityIds(Flag.class).isEmpty());
    }

    @Test
    void removeEntityRemovesAllItsComponents() {
        EntityManager manager = new EntityManager();
        int id = manager.createEntity();
        int other = manager.createEntity();
        manager.addComponent(id, new Name("unit"));
        manager.addComponent(id, new Level(2));
        manager.addComponent(other, new Level(3));

        manager.removeEntity(id);

        assertNull(manager.getComponent(id, Name.class));
        assertNull(manager.getComponent(id, Level.class));
        assertFalse(manager.getEntityIds(Level.class).contains(id));
        // The other entity's Level survives, so removal is per entity, not per class.
        assertEquals(3, manager.getComponent(other, Level.class).value);
    }

    @Test
    void addComponentWithWeightRecordsTheWeightUnderTheClass() {
        EntityManager manager = new EntityManager();
        int id = manager.createEntity();
        manager.addComponentWithWeight(id, new Flag(), 0.5f);
        manager.addComponentWithWeight(id, new Level(1), 2f);

        // The weighted call stores the component itself as well as its weight.
        assertTrue(manager.getComponent(id, Flag.class) != null);
        ComponentWeights weights = manager.getComponent(id, ComponentWeights.class);
        assertEquals(0.5f, weights.weights.get(Flag.class));
        // Both weights sit in one ComponentWeights, keyed by class: Flag maps to 0.5 and Level to
        // 2.
        assertEquals(2f, weights.weights.get(Level.class));
        assertEquals(Set.of(id), manager.getEntityIds(ComponentWeights.class));
    }
}
