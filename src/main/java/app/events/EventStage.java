/*
 * Scene2d Stage that posts events to the static EventBus and records every object it registers in
 * a set, so dispose() can unregister them all after the stage itself is disposed. Objects
 * registered directly on EventBus are not tracked, and the HashSet keeps a repeated registration
 * only once.
 */
package app.events;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.HashSet;

import eventbus.EventBus;

public abstract class EventStage extends Stage {
    private final HashSet<Object> eventList = new HashSet<>();;

    public EventStage(ScreenViewport viewport) {
        super(viewport);
    }

    @Override
    public void dispose() {
        super.dispose();
        unregisterAll();
    }

    public void post(Object event){
        EventBus.post(event);
    }
    public void register(Object event){
        EventBus.register(event);
        eventList.add(event);
    }

    public void unregister(Object event){
        EventBus.unregister(event);
        eventList.remove(event);
    }


    public void unregisterAll(){
        // iterate over a copy, unregister removes entries from eventList
        for (Object o : new HashSet<>(eventList)) {
            unregister(o);
        }
    }

}
