# placeholder: the model's node and its mesh
new n3dnode rock
new nmeshnode rock/mesh
sel rock/mesh
.setfilename data/meshes/environment/rock.n3d
