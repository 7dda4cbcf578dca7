/*
 * Stand-in for the Facebook SDK 3 Graph Response and its graph object.
 */
package com.facebook;

import org.json.JSONObject;

public class Response
{
    public static class GraphObject
    {
        private final JSONObject inner;

        GraphObject( JSONObject inner )
        {
            this.inner = inner;
        }

        public JSONObject getInnerJSONObject()
        {
            return inner;
        }
    }

    private final GraphObject graph_object;

    Response( JSONObject json )
    {
        graph_object = json == null ? null : new GraphObject( json );
    }

    /**
     * null when the request failed.
     */
    public GraphObject getGraphObject()
    {
        return graph_object;
    }
}
