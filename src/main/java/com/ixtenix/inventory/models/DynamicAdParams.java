/*
 * Holds a dynamic ad's name and parameter string, optionally linked to a server-to-server template
 * name. The three-argument constructor is the only place that marks an instance as S2S.
 */
package com.ixtenix.inventory.models;

public class DynamicAdParams
{
    private String name;
    private String params;
    private String s2sTemplateName;
    private boolean isS2S = false;
    public boolean isO7Provider = false;

    public DynamicAdParams(String name)
    {
        // Delegates with null params, so getParams() returns null for instances built from a name
        // alone.
        this(name, null);
    }

    public DynamicAdParams(String name, String params)
    {
        this.name = name;
        this.params = params;
    }

    public DynamicAdParams(String name, String s2sTemplateName, String params)
    {
        isS2S = true;
        this.name = name;
        this.s2sTemplateName = s2sTemplateName;
        this.params = params;
    }

    public String getName()
    {
        return name;
    }

    public String getParams()
    {
        return params;
    }

    public String getS2sTemplateName()
    {
        return s2sTemplateName;
    }

    public boolean isS2S()
    {
        return isS2S;
    }

    @Override
    public String toString()
    {
        return "DynamicAdParams(name: "+name+", params: "+params+")@"+this.hashCode();
    }

}
