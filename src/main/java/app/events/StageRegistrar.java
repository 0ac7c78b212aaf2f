/*
 * Moves an Actor's EventBus subscription between stages: attach unregisters it through its current
 * stage, then registers it through the new one; only EventStage instances take part, and other
 * stages are skipped.
 */
package app.events;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class StageRegistrar {
    public void attach(Actor actor, Stage nStage){
        unregisterActor(actor);
        registerWithStage(actor,nStage);
    }

    void registerWithStage(Object actor, Stage nStage){
        if(nStage instanceof  EventStage){
            ((EventStage) nStage).register(actor);
        }

    }

    public void unregisterActor(Actor actor){
        if (actor.getStage()!=null && actor.getStage() instanceof  EventStage){
            ((EventStage)actor.getStage()).unregister(actor);
        }

    }


}
