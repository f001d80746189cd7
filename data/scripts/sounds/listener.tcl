# placeholder: the sound listener node
new nlistenernode listener
