# placeholder: the destroyed mine's particle emitter
new npemitter pe
